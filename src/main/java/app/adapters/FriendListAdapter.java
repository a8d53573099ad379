/*
 * Shows Friend entries as rows with profile image, country flag, full name and country name. The
 * images load with Glide through SharedHelpers.withPlaceholder. A tap on the row's
 * FriendItem_layout view opens the chat through FriendClickListener.
 */
package app.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import models.Friend;

import java.util.ArrayList;

import live.vego.me.R;

/**
 * Declared with the raw Adapter type, so binding casts the holder itself.
 */
public class FriendListAdapter extends RecyclerView.Adapter {
    public final Context context;
    public final ArrayList<Friend> friends;

    public FriendListAdapter(Context context, ArrayList<Friend> data) {
        this.context = context;
        friends = data;
    }

    @Override
    public int getItemCount() {
        return friends.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only builds FriendViewHolder.
        FriendViewHolder friendHolder = (FriendViewHolder) holder;
        Friend friend = friends.get(position);
        // The profile image gets user_placeholder and the flag gets ic_location_gray as their
        // placeholder drawables.
        app.util.SharedHelpers.withPlaceholder(R.drawable.user_placeholder, com.bumptech.glide.Glide.with(friendHolder.adapter.context).load(friend.profileImg)).into(friendHolder.profileImg);
        app.util.SharedHelpers.withPlaceholder(R.drawable.ic_location_gray, com.bumptech.glide.Glide.with(friendHolder.adapter.context).load(friend.countryFlag)).into(friendHolder.countryImg);
        friendHolder.fullname.setText(friend.fullname);
        friendHolder.country.setText(friend.countryName);
        // A new listener on each bind carries this Friend; only the FriendItem_layout view
        // receives the tap.
        friendHolder.layout.setOnClickListener(new FriendClickListener(friendHolder,friend));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = app.util.SharedHelpers.inflate(parent, R.layout.friend_list_item,parent,false);
        return new FriendViewHolder(view);
    }

    public class FriendViewHolder extends RecyclerView.ViewHolder {
        public final FriendListAdapter adapter;
        public View layout;
        public ImageView profileImg;
        public TextView fullname;
        public ImageView countryImg;
        public TextView country;

        /**
         * Keeps the enclosing adapter so bind code and listeners can reach its context.
         */
        public FriendViewHolder(View itemView) {
            super(itemView);
            adapter = FriendListAdapter.this;
            layout = itemView.findViewById(R.id.FriendItem_layout);
            profileImg = itemView.findViewById(R.id.FriendItem_profileImg);
            fullname = itemView.findViewById(R.id.FriendItem_fullname);
            countryImg = itemView.findViewById(R.id.FriendItem_countryImg);
            country = itemView.findViewById(R.id.FriendItem_country);
        }
    }
}
