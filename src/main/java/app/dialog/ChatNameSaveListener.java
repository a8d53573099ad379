/*
 * Saves a new chat name entered in ChangeChatNameDialog. It rejects names shorter than three
 * characters with a toast. Otherwise it updates the open chat screen's name label and its
 * chatUser, writes the name to the CHAT_LIST rows for that user id, and patches the matching entry
 * in the static chat list fragment before dismissing.
 */
package app.dialog;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.Toast;

import app.database.ChatDatabase;
import app.discover.ChatListFragment;
import app.listener.ChatRenameCallback;
import models.ChatItem;

import live.vego.me.R;

public class ChatNameSaveListener implements View.OnClickListener {
    public final ChangeChatNameDialog dialog;

    public ChatNameSaveListener(ChangeChatNameDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // Length counts raw characters with no trimming, so "ab" is rejected while "ab " passes;
        // on rejection the dialog stays open with its text.
        if (dialog.messageInput.getText().toString().length() < 3) {
            Toast.makeText(dialog.getContext(), dialog.getContext().getString(R.string.nameTooShort), Toast.LENGTH_SHORT).show();
            return;
        }



        // The dialog's callback must be a ChatRenameCallback, or this cast throws
        // ClassCastException.
        ChatRenameCallback listener = (ChatRenameCallback) dialog.callback;
        String name = dialog.messageInput.getText().toString();
        listener.activity.nameText.setText(name);
        listener.activity.chatUser.fullname = name;
        ChatDatabase db = ChatDatabase.getInstance(listener.activity);
        int chatId = listener.activity.chatUser.userId;

        SQLiteDatabase database = db.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("fullname", name);
        // Every CHAT_LIST row whose userId matches is updated; when none matches, nothing is
        // written and no error is raised.
        database.update("CHAT_LIST", values, "userId=?", new String[]{String.valueOf(chatId)});



        // The fragment instance is static and may be null, and then only the open chat and the
        // database get the new name.
        if (ChatListFragment.instance != null) {
            int chatUserId = listener.activity.chatUser.userId;

            // Stops at the first entry with the same userId and refreshes only that row, and only
            // when an adapter is set.
            for (int i = 0; i < ChatListFragment.instance.chatList.size(); i++) {
                ChatItem chatItem = ChatListFragment.instance.chatList.get(i);
                if (chatItem.userId == chatUserId) {
                    chatItem.fullname = name;
                    if (ChatListFragment.instance.adapter != null)
                        ChatListFragment.instance.adapter.notifyItemChanged(i);
                    break;
                }
            }
        }

        dialog.dismiss();
    }
}
