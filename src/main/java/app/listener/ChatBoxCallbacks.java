/*
 * Each of the four button callbacks calls a matching static method on ChatActivity. The held
 * activity is the first argument and null is the second.
 */
package app.listener;

import live.vego.me.Activites.ChatActivity;
import live.vego.me.wedgit.ChatBoxView;

/**
 * Hands the chat box's buttons on to the chat screen.
 */
public class ChatBoxCallbacks implements ChatBoxView.ChatBoxCallback {
	/**
	 * The screen that every callback forwards to.
	 */
	public final ChatActivity activity;

	public ChatBoxCallbacks(ChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAudioClick() {
		ChatActivity.showRecordAudioDialog(activity, null);
	}

	@Override
	public void onEmojiClick() {
		ChatActivity.toggleEmojiClick(activity, null);
	}

	@Override
	public void onGiftClick() {
		ChatActivity.toggleGiftClick(activity, null);
	}

	@Override
	public void onMediaClick() {
		ChatActivity.openMediaPickerClick(activity, null);
	}
}
