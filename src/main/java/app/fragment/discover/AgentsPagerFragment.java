package app.fragment.discover;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import b.b.k.j_2;
import b.n.d.b0;
import b.n.d.g0;

import app.adapters.LangIndicatorAdapter;
import app.fragment.BaseFragment;

import java.util.ArrayList;

import live.vego.me.Activites.SplashActivity;
import live.vego.me.App;
import live.vego.me.R;

/**
 * Builds one agents page per language code of the current user.
 */
public class AgentsPagerFragment extends BaseFragment {

    public ViewPager viewPager;
    public View rootView;
    public RecyclerView indicator;
    public AgentPagerAdapter pagerAdapter;
    public LangIndicatorAdapter indicatorAdapter;
    public Context context;

    @Override
    public void T(Context activity) {
        super.T(activity);
        context = activity;
    }

    @Override
    public View Z(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Perform layout initialization
        rootView = inflater.inflate(R.layout.discover_agents_online_view_pager, container, false);
        indicator = rootView.findViewById(R.id.DiscoverAgentsPager_indicator);
        // The indicator and the pager both read SplashActivity.currentUser.langCodes, so their
        // positions line up only while that list is unchanged.
        indicatorAdapter = new LangIndicatorAdapter(context, SplashActivity.currentUser.langCodes,
                new IndicatorListener(this));
        indicator.setAdapter(indicatorAdapter);
        viewPager = rootView.findViewById(R.id.DiscoverAgentsPager_viewPager);

        if (App.isRtl(context)) {
            indicator.setRotationY(180f);
        }
        // The cast requires the host context to be a j_2. The pages use that activity's manager
        // from n(), not this fragment's child manager.
        pagerAdapter = new AgentPagerAdapter(((j_2) context).n(), 1);


        viewPager.setAdapter(pagerAdapter);
        viewPager.b(new PageChangeListener(this));
        return rootView;
    }

    /**
     * All page fragments are created up front, one per language, in the order of langCodes.
     */
    public class AgentPagerAdapter extends g0 {

        public ArrayList<AgentsOnlineFragment> fragments = new ArrayList<>();

        public AgentPagerAdapter(final b0 fragmentManager, final int resume) {
            super(fragmentManager, resume);
            for (int i = 0; i < SplashActivity.currentUser.langCodes.size(); i++) {
                fragments.add(AgentsOnlineFragment.newInstance(SplashActivity.currentUser.langCodes.get(i)));
            }
        }

        @Override
        public Fragment k(int position) {
            return fragments.get(position);
        }


        @Override
        public int c() {
            // The count reads langCodes again rather than the fragments list. If langCodes grows
            // after construction, k goes out of bounds.
            return SplashActivity.currentUser.langCodes.size();
        }
    }
}
