/*
 * Chat list adapter listener that only keeps a reference to its host ChatListFragment.
 */
package app.discover;

import app.adapters.ChatListAdapter;

public class ChatListItemListener implements ChatListAdapter.ChatListListener {

    public final ChatListFragment host;

    public ChatListItemListener(ChatListFragment fragment) {
        host = fragment;
    }

}
