/*
 * Links the block-confirmation dialog to the chat screen. Confirming runs the chat activity's
 * static blockUser routine for the activity given at construction.
 */
package app.listener;

import app.dialog.ConfirmBlockDialog;

import live.vego.me.Activites.ChatActivity;

public class ChatBlockConfirmListener implements ConfirmBlockDialog.ConfirmCallback {

    public final ChatActivity activity;

    public ChatBlockConfirmListener(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm() {
        ChatActivity.blockUser(activity);
    }
}
