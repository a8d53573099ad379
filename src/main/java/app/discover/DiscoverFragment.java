/*
 * Discover screen that shows one page, an AgentsPagerFragment, inside a ViewPager, with a title
 * text view shown and the tab strip hidden. onCreateView builds the pager adapter, adds the page
 * and its title together, then attaches the adapter and a DiscoverPageListener that shares it.
 * Subscribed users also get a refresh button whose RefreshClickListener reaches back into
 * bestFemaleFragment to reload the current agents page.
 */
package app.discover;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.google.android.material.tabs.TabLayout;

import app.fragment.discover.AgentsPagerFragment;

import java.util.ArrayList;

import live.vego.me.Activites.SplashActivity;
import live.vego.me.App;
import live.vego.me.R;

import app.util.SharedHelpers;

public class DiscoverFragment extends Fragment {

    /**
     * Stores content under the "id" argument key.
     */
    public static DiscoverFragment newInstance(String content) {

        Bundle args = SharedHelpers.createBundle("id", content);
        DiscoverFragment fragment = new DiscoverFragment();
        fragment.setArguments(args);
        return fragment;

    }

    /**
     * Set in onAttach, before onCreateView uses it for the right-to-left check.
     */
    public Context context;
    public View rootView;
    public TabLayout tabLayout;
    public ViewPager viewPager;
    public TextView titleText;
    /**
     * Kept so RefreshClickListener can reach the nested pager's adapter and current page.
     */
    public AgentsPagerFragment bestFemaleFragment;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_discover, container, false);
        viewPager = rootView.findViewById(R.id.DiscoverFrag_viewPager);
        tabLayout = rootView.findViewById(R.id.DiscoverFrag_tabLayout);
        titleText = rootView.findViewById(R.id.DiscoverFrag_titleText);
        DiscoverFragment.DiscoverPagerAdapter adapter;

        tabLayout.setupWithViewPager(viewPager);
        bestFemaleFragment = new AgentsPagerFragment();
        if (App.isRtl(context)) {
            // Mirrors the pager around its vertical axis for right-to-left layouts.
            viewPager.setRotationY(180);
        }
        // The page is nested in this fragment, so it uses its child manager.
        adapter = new DiscoverFragment.DiscoverPagerAdapter(getChildFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        tabLayout.setVisibility(View.GONE);
        titleText.setVisibility(View.VISIBLE);

        // The refresh button is shown and wired only for subscribed users; otherwise it keeps its
        // layout visibility.
        if (SplashActivity.currentUser.isSubscribed) {
            View refreshBtn = rootView.findViewById(R.id.DiscoverFrag_refreshBtn);
            refreshBtn.setVisibility(View.VISIBLE);
            refreshBtn.setOnClickListener(new RefreshClickListener(this, refreshBtn));
        }

        String title = getString(R.string.discoverBestFemale);
        // Fragment and title are appended together so both lists stay the same length, and before
        // setAdapter so the adapter already reports one page when it is attached.
        adapter.fragments.add(bestFemaleFragment);
        adapter.titles.add(title);
        viewPager.setAdapter(adapter);
        // The listener gets this same adapter, so it indexes the same fragments list by the
        // selected position.
        viewPager.addOnPageChangeListener(new DiscoverPageListener(this, adapter));

        return rootView;

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * The fragments and titles lists must stay the same length; getCount() counts only fragments.
     */
    public class DiscoverPagerAdapter extends FragmentPagerAdapter {

        public ArrayList<Fragment> fragments = new ArrayList<>();
        public ArrayList<String> titles = new ArrayList<>();

        public DiscoverPagerAdapter(FragmentManager fm, int behavior) {
            super(fm, behavior);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

    }
}
