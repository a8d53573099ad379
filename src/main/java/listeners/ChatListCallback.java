package listeners;

/**
 * Callback the chat list adapter holds; the row click listener reads it as
 * ChatListFragment.ChatFragmentListener.
 */
public interface ChatListCallback {
}
