/*
 * Handles a long press on a chat row by showing an OptionsDialog with a single delete entry.
 * Choosing it passes the chat's userId to removeChat on the host of the adapter's listener, which
 * must be a ChatListItemListener.
 */
package app.adapters;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.dialog.OptionsDialog;
import app.discover.ChatListItemListener;

import models.IntLabel;

import java.util.ArrayList;

import live.vego.me.R;

public class ChatItemLongClickListener implements View.OnLongClickListener {
    public final ChatListAdapter.ChatItemViewHolder holder;

    public ChatItemLongClickListener(ChatListAdapter.ChatItemViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public boolean onLongClick(View v) {
        // A row whose removal or update is not laid out yet has no position; the press is ignored.
        if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) return true;
        ArrayList<IntLabel> labels = new ArrayList<>();
        labels.add(new IntLabel(holder.adapter.context.getResources().getString(R.string.deleteChat), R.drawable.ic_trash_option));
        // The id is captured when the dialog opens, so the chosen chat stays fixed even if rows
        // move before the user picks.
        final int chatId = holder.adapter.chatList.get(holder.getAdapterPosition()).userId;
        new OptionsDialog(holder.adapter.context, labels, new OptionsDialog.OptionListener() {
            @Override
            public void onOptionSelected(int position) {
                if (position == 0) {
                    ((ChatListItemListener) holder.adapter.listener).host.removeChat(chatId);
                }
            }
        }).show();
        // Returning true consumes the press, so no click follows it.
        return true;
    }
}
