/*
 * Dismisses the dialog it is attached to on any button press; the stored chat activity is not used
 * by the click handler.
 */
package app.listener;

import android.content.DialogInterface;

import live.vego.me.Activites.ChatActivity;

public class ChatDismissClickListener implements DialogInterface.OnClickListener {

    public final ChatActivity activity;

    public ChatDismissClickListener(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
    }
}
