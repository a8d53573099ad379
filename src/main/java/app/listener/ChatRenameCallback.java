/*
 * Holds a ChatActivity for ChangeChatNameDialog's rename callback and declares no methods of its
 * own.
 */
package app.listener;

import app.dialog.ChangeChatNameDialog;

import live.vego.me.Activites.ChatActivity;

public class ChatRenameCallback implements ChangeChatNameDialog.ChatNameCallback {
	public final ChatActivity activity;

	public ChatRenameCallback(ChatActivity activity) {
		this.activity = activity;
	}
}
