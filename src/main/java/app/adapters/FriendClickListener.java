/*
 * Opens ChatActivity for one friend, passing the friend's userId as "chatId" and friendId as
 * "friendId", and starts it from the adapter's context. The Friend is fixed when the row is bound.
 */
package app.adapters;

import android.content.Intent;
import android.view.View;

import models.Friend;

import live.vego.me.Activites.ChatActivity;

public class FriendClickListener implements View.OnClickListener {
    public final FriendListAdapter.FriendViewHolder holder;
    public final Friend friend;

    public FriendClickListener(FriendListAdapter.FriendViewHolder holder, Friend friend) {
        this.holder=holder;
        this.friend=friend;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(holder.adapter.context, ChatActivity.class);
        intent.putExtra("chatId", friend.userId);
        intent.putExtra("friendId", friend.friendId);
        holder.adapter.context.startActivity(intent);
    }
}
