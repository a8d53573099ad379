/*
 * Holds a ChatActivity for RecordAudioDialog's record listener and declares no methods of its own.
 */
package app.listener;

import app.dialog.RecordAudioDialog;

import live.vego.me.Activites.ChatActivity;

public class ChatCallbacks implements RecordAudioDialog.RecordListener {
	public final ChatActivity activity;

	public ChatCallbacks(ChatActivity activity) {
		this.activity = activity;
	}
}
