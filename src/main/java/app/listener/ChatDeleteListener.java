/*
 * Confirm-button handler for deleting a chat. It removes chatUser's chat through
 * ChatListFragment.instance when that is set, or else deletes it directly from ChatDatabase. It
 * then dismisses the dialog and closes the chat screen.
 */
package app.listener;

import android.content.DialogInterface;

import app.database.ChatDatabase;
import app.discover.ChatListFragment;

import live.vego.me.Activites.ChatActivity;

public class ChatDeleteListener implements DialogInterface.OnClickListener {
	public final ChatActivity activity;

	public ChatDeleteListener(ChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Only one of the two paths runs, chosen by whether the list fragment instance exists.
		if (ChatListFragment.instance != null) {
			ChatListFragment.instance.removeChat(activity.chatUser.userId);
		} else {
			ChatDatabase.getInstance(activity).deleteChat(activity.chatUser.userId);
		}

		dialog.dismiss();
		// Closes the chat, since its conversation has just been deleted.
		activity.finish();
	}
}
