package app.listener;

import live.vego.me.Activites.ChatActivity;
import live.vego.me.wedgit.ChatBoxView;

/**
 * The callback names do not match the actions: gallery toggles emoji, sticker toggles gifts, and
 * mic opens the image picker.
 */
public class ChatBoxCallbacks implements ChatBoxView.ChatBoxCallback {
	public final ChatActivity activity;

	public ChatBoxCallbacks(ChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAttachClick() {
		ChatActivity.showAttachmentDialog(activity, null);
	}

	@Override
	public void onGalleryClick() {
		ChatActivity.toggleEmojiClick(activity, null);
	}

	@Override
	public void onStickerClick() {
		ChatActivity.toggleGiftClick(activity, null);
	}

	@Override
	public void onMicClick() {
		ChatActivity.openImagePickerClick(activity, null);
	}
}
