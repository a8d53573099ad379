/*
 * Click handler for the Discover refresh button: it finds the agents page currently shown in
 * bestFemaleFragment's nested pager and, unless that page is already loading, clears its list and
 * has it request agents again.
 */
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
        AgentsPagerFragment pagerFragment = fragment.bestFemaleFragment;
        View refreshBtn = view;
        AgentsPagerFragment.AgentPagerAdapter adapter = pagerFragment.pagerAdapter;
        AgentsOnlineFragment page = adapter.fragments.get(pagerFragment.viewPager.getCurrentItem());
        // A click during loading does nothing, so repeated taps don't start parallel requests.
        if (!page.loading) {
            // The page gets the button as its actionView, and the button is disabled here.
            page.actionView = refreshBtn;
            refreshBtn.setEnabled(false);
            page.agents.clear();
            if (page.adapter != null) {
                page.adapter.notifyDataSetChanged();
            }
            // The flag is true when the page's language code is among the user's languages or is
            // "all".
            page.requestAgents(false, SplashActivity.currentUser.languages.contains(page.langCode) || page.langCode.equals("all"));
        }
    }

}
