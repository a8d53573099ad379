/*
 * Shows the chat list: each non-null ChatItem becomes a chat_list_item row with profile image,
 * name and unread badge, and a null entry becomes the chat_list_empty row. Chats whose userId is
 * not -1 also show the last message and time. Taps go to ChatItemClickListener and long presses to
 * ChatItemLongClickListener. Both reach back through the holder's adapter field to the callback,
 * listener, list and context held here.
 */
package app.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import listeners.ChatListCallback;

import models.ChatItem;

import java.util.ArrayList;

import live.vego.me.R;

public class ChatListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Must be a ChatFragmentListener, since the tap listener casts it to one.
     */
    public final ChatListCallback callback;
    public final Context context;
    public ChatListListener listener;
    /**
     * Rows are read from this list by position; a null entry is rendered as the empty row.
     */
    public ArrayList<ChatItem> chatList;

    public ChatListAdapter(Context context, ChatListCallback callback, ArrayList<ChatItem> data, ChatListListener listener) {
        this.context = context;
        this.chatList = data;
        this.callback = callback;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return chatList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry gives view type -1, and onCreateViewHolder treats every type other than 0
        // as the empty layout.
        if (chatList.get(position) == null) {
            return -1;
        } else
            return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // For the empty row the item is null, but it is only used inside the ChatItemViewHolder
        // branch, which null entries never reach.
        ChatItem item = chatList.get(position);
        if (holder instanceof ChatItemViewHolder) {
            ChatItemViewHolder viewHolder = (ChatItemViewHolder) holder;
            app.util.SharedHelpers.withPlaceholder(R.drawable.loading_img, com.bumptech.glide.Glide.with(context).load(item.profileImg)).into(viewHolder.profileImg);
            viewHolder.fullname.setText(item.fullname);
            // Holders are reused, so the badge is both shown and hidden here rather than left as
            // it was last bound.
            if (item.unreadCount > 0) {
                viewHolder.unreadText.setText(String.valueOf(item.unreadCount));
                viewHolder.unreadLayout.setVisibility(View.VISIBLE);
            } else
                viewHolder.unreadLayout.setVisibility(View.GONE);
            viewHolder.onlineLayout.setVisibility(View.GONE);
            // A new listener is made on each bind; it reads the row position only when tapped.
            viewHolder.rootView.setOnClickListener(new ChatItemClickListener(viewHolder));
            // A userId of -1 marks a row without last message data. Clearing the long-press
            // listener keeps a reused holder from offering delete on such a row.
            if (item.userId != -1) {
                viewHolder.lastMsg.setText(item.lastMessage);
                viewHolder.timeOfMsg.setText(item.lastTime);
                viewHolder.lastMsg.setVisibility(View.VISIBLE);
                viewHolder.timeOfMsg.setVisibility(View.VISIBLE);
                viewHolder.rootView.setOnLongClickListener(new ChatItemLongClickListener(viewHolder));
            } else {
                viewHolder.lastMsg.setVisibility(View.GONE);
                viewHolder.timeOfMsg.setVisibility(View.GONE);
                viewHolder.rootView.setOnLongClickListener(null);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            View view = app.util.SharedHelpers.inflate(parent, R.layout.chat_list_item,parent,false);
            return new ChatItemViewHolder(view);
        } else {
            View view = app.util.SharedHelpers.inflate(parent, R.layout.chat_list_empty,parent,false);
            return new ChatEmptyViewHolder(view);
        }
    }

    /**
     * Marker interface; long-click code casts it to ChatListItemListener.
     */
    public interface ChatListListener {

    }

    public class ChatEmptyViewHolder extends RecyclerView.ViewHolder {
        public ChatEmptyViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Keeps the enclosing adapter so click listeners built from the holder can reach its callback,
     * lists and context.
     */
    public class ChatItemViewHolder extends RecyclerView.ViewHolder {
        public final ChatListAdapter adapter;
        public View rootView;
        public ImageView profileImg;
        public TextView fullname;
        public LinearLayout onlineLayout;
        public TextView lastMsg;
        public TextView timeOfMsg;
        public LinearLayout unreadLayout;
        public TextView unreadText;

        public ChatItemViewHolder(View itemView) {
            super(itemView);
            adapter = ChatListAdapter.this;
            profileImg = itemView.findViewById(R.id.chatListItem_profileImg);
            fullname = itemView.findViewById(R.id.chatListItem_fullname);
            onlineLayout = itemView.findViewById(R.id.chatListItem_onlineLayout);
            lastMsg = itemView.findViewById(R.id.chatListItem_lastMsg);
            timeOfMsg = itemView.findViewById(R.id.chatListItem_timeOfMsg);
            unreadLayout = itemView.findViewById(R.id.chatListItem_unreadedLayout);
            unreadText = itemView.findViewById(R.id.chatListItem_unreadedText);
            rootView = itemView;

        }
    }

}
