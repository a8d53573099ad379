package app.listener;

import app.dialog.ConfirmBlockDialog;

import live.vego.me.Activites.ChatActivity;

public class ChatDeleteListener2 implements ConfirmBlockDialog.ConfirmCallback {

    public final ChatActivity activity;

    public ChatDeleteListener2(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm() {
        // Called only after the user confirms in the dialog.
        ChatActivity.blockUser(activity);
    }
}
