/*
 * Pairs a horizontal language indicator with a ViewPager that holds one AgentsOnlineFragment for
 * each entry in the current user's filters. The indicator gets an IndicatorListener bound to this
 * fragment. PageChangeListener moves the indicator's highlight whenever the pager settles on a new
 * page. Both adapters are built in onCreateView, so the pages and indicator rows follow the
 * filters list as it stands at that moment.
 */
package app.fragment.discover;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.adapters.LangIndicatorAdapter;
import app.fragment.BaseFragment;

import java.util.ArrayList;

import live.vego.me.Activites.SplashActivity;
import live.vego.me.App;
import live.vego.me.R;

public class AgentsPagerFragment extends BaseFragment {

    public ViewPager viewPager;
    public View rootView;
    public RecyclerView indicator;
    public AgentPagerAdapter pagerAdapter;
    public LangIndicatorAdapter indicatorAdapter;
    public Context context;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Perform layout initialization
        rootView = inflater.inflate(R.layout.discover_agents_online_view_pager, container, false);
        indicator = rootView.findViewById(R.id.DiscoverAgentsPager_indicator);
        // The indicator and the pager both read SplashActivity.currentUser.filters, so their
        // positions line up only while that list is unchanged.
        indicatorAdapter = new LangIndicatorAdapter(context, SplashActivity.currentUser.filters,
                new IndicatorListener(this));
        indicator.setAdapter(indicatorAdapter);
        viewPager = rootView.findViewById(R.id.DiscoverAgentsPager_viewPager);

        // In right-to-left layouts only the indicator is mirrored here; each AgentsOnlineFragment
        // page mirrors its own root.
        if (App.isRtl(context)) {
            indicator.setRotationY(180f);
        }
        // The pages are nested in this fragment, so they use its child manager.
        pagerAdapter = new AgentPagerAdapter(getChildFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);


        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new PageChangeListener(this));
        return rootView;
    }

    public class AgentPagerAdapter extends FragmentPagerAdapter {

        /**
         * Every page is created once, when the adapter is built, one per filter in list order;
         * getItem returns these instances and does not make new ones.
         */
        public ArrayList<AgentsOnlineFragment> fragments = new ArrayList<>();

        public AgentPagerAdapter(final FragmentManager fragmentManager, final int behavior) {
            super(fragmentManager, behavior);
            // Example: filters ["all","en"] give two pages, page 0 showing "all" and page 1
            // showing "en", matching indicator rows 0 and 1.
            for (int i = 0; i < SplashActivity.currentUser.filters.size(); i++) {
                fragments.add(AgentsOnlineFragment.newInstance(SplashActivity.currentUser.filters.get(i)));
            }
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }


        @Override
        public int getCount() {
            // The count reads langCodes again rather than the fragments list. If langCodes grows
            // after construction, getItem goes out of bounds.
            return SplashActivity.currentUser.filters.size();
        }
    }
}
