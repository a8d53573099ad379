package app.discover;

import app.adapters.ChatListAdapter;

/**
 * Holds the chat list fragment as host; no callbacks of the listener are overridden here.
 */
public class DiscoverItemListener implements ChatListAdapter.ChatListListener {

    public final ChatListFragment host;

    public DiscoverItemListener(ChatListFragment fragment) {
        host = fragment;
    }

}
