package live.vego.me.discover;

import static live.vego.me.discover.Session.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.android.volley.NoConnectionError;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.NoCache;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;

import app.adapters.AgentOnlineAdapter;
import app.discover.DiscoverFragment;
import app.fragment.discover.AgentsOnlineFragment;
import app.fragment.discover.AgentsPagerFragment;
import app.net.request.RequestQueueProvider;
import live.vego.me.Activites.MainActivity;
import live.vego.me.Activites.ProfileViewActivity;
import live.vego.me.R;
import live.vego.me.testing.TestServer;
import models.UserProfile;
import stub.server.StubServer;

/** The discover tab: one agents grid per language, paging, empty and offline states, card tap. */
@RunWith(RobolectricTestRunner.class)
public class DiscoverTest {

    @After
    public void tearDown() {
        // Closes the session each test opened.
        Session.close();
    }

    /** The grid of one language page, once its first load has finished. */
    static AgentsOnlineFragment page(MainActivity main, int index) {
        // Index 1 is the discover tab.
        DiscoverFragment discover = (DiscoverFragment) main.fragments.get(1);
        // Wait for the pager and for this page's adapter; both are set only after the pages are
        // built.
        TestServer.await(() -> discover.bestFemaleFragment.pagerAdapter != null
                && discover.bestFemaleFragment.pagerAdapter.fragments.get(index).adapter != null, 10000);
        AgentsOnlineFragment page = discover.bestFemaleFragment.pagerAdapter.fragments.get(index);
        // The first load, then the pull-to-refresh animation's own reload; the clock moves on only
        // after a reply, so the first reply can't land after the reload has cleared the list.
        for (int i = 0; i < 2; i++) {
            TestServer.await(() -> !page.loading, 10000);
            Session.settle(1000);
        }
        return page;
    }

    @Test
    public void gridShowsAgentsAndCardOpensProfile() throws Exception {
        Session.login("tok-alex");
        AgentsOnlineFragment all = page(Session.main(1), 0);
        assertEquals("all", all.langCode);
        // Two agents are seeded, with 1003 first.
        assertEquals(2, all.agents.size());
        assertEquals(1003, all.agents.get(0).userId);
        Session.lastStarted();
        Session.row(all.recyclerView, 0).performClick(); // no ad loads, so the profile opens at once
        Intent profile = Session.nextActivity();
        assertEquals(ProfileViewActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(1003, profile.getIntExtra("userId", 0));
        assertEquals("Lina Park", profile.getStringExtra("fullname"));
    }

    @Test
    public void loadMoreAppendsWithoutRepeatsAndRefreshStartsOver() throws Exception {
        StubServer server = Session.login("tok-alex");
        server.addUsers(2001, 12, true, 0); // 14 agents: a page of 10, then 4
        AgentsOnlineFragment all = page(Session.main(1), 0);
        // The first page holds 10 agents.
        assertEquals(10, all.agents.size());
        all.refreshLayout.autoLoadMore(); // what pulling up at the end does
        Session.settle(1000);
        TestServer.await(() -> all.agents.size() == 14 && !all.loading, 10000);
        HashSet<Integer> ids = new HashSet<>();
        for (UserProfile agent : all.agents) ids.add(agent.userId);
        // Fourteen distinct ids: the second page repeated no one from the first.
        assertEquals(14, ids.size());
        // The short second page ends paging.
        assertFalse(all.hasNext);
        // A card bound first to an agent without a status, then to one with a status, shows it.
        int plain = -1, withStatus = -1;
        // The loop keeps the last index of each kind; the seed must contain both, or a bind below
        // gets -1.
        for (int i = 0; i < all.agents.size(); i++) {
            if (all.agents.get(i).status.isEmpty()) plain = i; else withStatus = i;
        }
        // One holder bound twice, as a recycled card is, so a status hidden by the first bind must
        // show again.
        AgentOnlineAdapter.AgentOnlineHolder card = (AgentOnlineAdapter.AgentOnlineHolder) all.adapter.onCreateViewHolder(all.recyclerView, 0);
        all.adapter.onBindViewHolder(card, plain);
        all.adapter.onBindViewHolder(card, withStatus);
        assertTrue(shown(card.statusText));
        Session.settle(1000);
        all.refreshLayout.autoRefresh(); // what pulling down does
        Session.settle(1000);
        TestServer.await(() -> all.agents.size() == 10 && !all.loading, 10000);
        // Refresh starts paging over, so the offset is back at one page.
        assertEquals(10, all.lastIndex);
    }

    @Test
    public void languageWithoutAgentsShowsEmptyState() throws Exception {
        Session.login("tok-alex");
        MainActivity main = Session.main(1);
        page(main, 0);
        AgentsPagerFragment pager = ((DiscoverFragment) main.fragments.get(1)).bestFemaleFragment;
        // Row 2 of the language indicator is the "ar" page.
        Session.row(pager.indicator, 2).findViewById(R.id.agentLang_indicatorText).performClick();
        AgentsOnlineFragment ar = page(main, 2);
        assertEquals("ar", ar.langCode);
        // No agents speak "ar", so the list is hidden and the empty state shows.
        assertTrue(shown(ar.emptyLayout));
        assertFalse(shown(ar.recyclerView));
        assertEquals(ar.getString(R.string.emptyDiscoverData), ar.emptyText.getText().toString());
    }

    @Test
    public void noConnectionShowsOfflineState() throws Exception {
        Session.login("tok-alex");
        // Stop the old queue, so none of its threads still answer requests.
        RequestQueueProvider.requestQueue.stop();
        RequestQueueProvider.requestQueue = new RequestQueue(new NoCache(), request -> { // the device is offline
            throw new NoConnectionError();
        });
        RequestQueueProvider.requestQueue.start();
        AgentsOnlineFragment all = page(Session.main(1), 0);
        assertTrue(shown(all.emptyLayout));
        // The offline state uses its own text, not the empty-list one.
        assertEquals(all.getString(R.string.no_internet_connection), all.emptyText.getText().toString());
    }
}
