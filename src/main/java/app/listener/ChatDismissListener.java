/*
 * Dialog button listener whose click only dismisses the dialog and leaves the chat open.
 */
package app.listener;

import android.content.DialogInterface;

import live.vego.me.Activites.ChatActivity;

public class ChatDismissListener implements DialogInterface.OnClickListener {
	public final ChatActivity activity;

	public ChatDismissListener(ChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
