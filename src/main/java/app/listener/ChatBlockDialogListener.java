/*
 * Handles a dialog button on the chat screen. It calls the chat activity's disableFriends routine
 * and then dismisses the dialog, whatever button index is passed.
 */
package app.listener;

import android.content.DialogInterface;

import live.vego.me.Activites.ChatActivity;

public class ChatBlockDialogListener implements DialogInterface.OnClickListener {

    public final ChatActivity activity;

    public ChatBlockDialogListener(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        ChatActivity.disableFriends(activity);
        dialogInterface.dismiss();
    }
}
