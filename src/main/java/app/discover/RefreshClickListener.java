package app.discover;

import android.view.View;

import app.fragment.discover.AgentsOnlineFragment;
import app.fragment.discover.AgentsPagerFragment;

import live.vego.me.Activites.SplashActivity;

public class RefreshClickListener implements View.OnClickListener {

    public final DiscoverFragment fragment;
    public final View view;

    public RefreshClickListener(DiscoverFragment fragment, View view) {
        this.fragment = fragment;
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        AgentsPagerFragment pf = fragment.bestFemaleFragment;
        View refreshBtn = view;
        AgentsPagerFragment.AgentPagerAdapter adapter = pf.pagerAdapter;
        // Acts only on the agents page currently visible in the inner pager.
        AgentsOnlineFragment fragment = adapter.fragments.get(pf.viewPager.getCurrentItem());
        // A refresh is ignored while a request is running, so presses cannot overlap.
        if (!fragment.loading) {
            fragment.actionView = refreshBtn;
            // Disabled here; the button is handed to the page as actionView, which can enable it
            // again.
            refreshBtn.setEnabled(false);
            fragment.agents.clear();
            if (fragment.adapter != null) {
                fragment.adapter.notifyDataSetChanged();
            }
            // Second argument is true when the page's language is one of the user's languages or
            // is "all".
            fragment.requestAgents(false, SplashActivity.currentUser.languages.contains(fragment.langCode) || fragment.langCode.equals("all"));
        }
    }

}
