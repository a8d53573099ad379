package app.listener;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import live.vego.me.Activites.ChatActivity;

/**
 * Loads older chat messages when the list is scrolled to its very top.
 */
public class ChatScrollListener extends RecyclerView.OnScrollListener {
	public final ChatActivity activity;
	public final LinearLayoutManager manager;

	public ChatScrollListener(ChatActivity activity, LinearLayoutManager manager) {
		this.activity = activity;
		this.manager = manager;
	}

	@Override
	public void onScrolled(RecyclerView rv, int dx, int dy) {
		int firstCompletelyVisiblePosition = manager.findFirstCompletelyVisibleItemPosition();
		// Reaching the top loads older messages, unless all are loaded or a load is running
		if (firstCompletelyVisiblePosition == 0 && !activity.endReached && !activity.loadingMore) {
			// Posting defers the list change until after the scroll callback, because RecyclerView
			// objects to adapter changes made during a scroll pass.
			rv.post(new Runnable() {
				@Override
				public void run() {
					// Set first, so scroll events arriving before the load ends do not add a
					// second entry.
					activity.loadingMore = true;
					// A null entry at index 0 sits above the oldest loaded message.
					activity.messages.add(0, null);
					activity.chatAdapter.notifyItemInserted(0);
					activity.recyclerView.scrollToPosition(0);

					// activity.loadMoreRunnable runs 500 ms later on the activity's handler.
					activity.handler.postDelayed(activity.loadMoreRunnable, 500);
				}
			});
		}
	}
}
