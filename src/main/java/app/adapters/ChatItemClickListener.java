/*
 * Handles a tap on a chat row. If the chat has unread messages, it marks them read in the local
 * database, lowers the fragment's unread total and the navigation bar badge, and clears the row's
 * badge. It then opens ChatActivity for that chat. It reaches the fragment by casting the
 * adapter's callback to ChatFragmentListener, so that callback must be one.
 */
package app.adapters;

import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.database.ChatDatabase;
import app.discover.ChatListFragment;
import app.discover.ChatListFragment.ChatFragmentListener;

import listeners.ChatListCallback;

import models.ChatItem;

import live.vego.me.Activites.ChatActivity;

public class ChatItemClickListener implements View.OnClickListener {
    public final ChatListAdapter.ChatItemViewHolder holder;

    public ChatItemClickListener(ChatListAdapter.ChatItemViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        ChatListCallback callback = holder.adapter.callback;
        int position = holder.getAdapterPosition();
        // A row whose removal or update is not laid out yet has no position; the tap is ignored.
        if (position == RecyclerView.NO_POSITION) return;
        ChatFragmentListener listener = (ChatFragmentListener) callback;
        // The item is read from the fragment's chatList, not from the adapter's list, so both
        // lists must hold the same rows in the same order.
        ChatItem item = listener.fragment.chatList.get(position);
        // mark the chat's messages as read and lower the unread badge
        if (item.unreadCount > 0) {
            SQLiteOpenHelper helper = ChatDatabase.getInstance(listener.fragment.context);
            int chatId = item.userId;
            SQLiteDatabase writableDatabase = helper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("msg_is_readed", Boolean.TRUE);
            writableDatabase.update("MESSAGES", values, "chat_id=" + chatId, null);
            ChatListFragment fragment = listener.fragment;
            int unread = item.unreadCount;
            // The compound assignment stores the new total in the fragment and also returns it;
            // with a total of 7 and 3 unread, 4 is stored and shown on the navigation bar.
            int remaining = fragment.unreadTotal -= unread;
            fragment.mainActivity.navigationBar.setChatNotification(remaining);
            item.unreadCount = 0;
            // Rebinding just this row with a count of 0 makes the adapter hide its badge.
            listener.fragment.adapter.notifyItemRangeChanged(position, 1);
        }
        // The chat opens whether or not there were unread messages, keyed by the item's userId.
        Intent intent = new Intent(listener.fragment.context, ChatActivity.class);
        intent.putExtra("chatId", item.userId);
        listener.fragment.startActivity(intent);
    }
}
