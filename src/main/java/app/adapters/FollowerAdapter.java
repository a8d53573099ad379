/*
 * Shows Choice entries as follower rows, using title as the name, subtitle as the profile image
 * URL and enabled to show the online mark. A tap opens that user's profile through
 * ProfileClickListener. A null entry is shown as a load-more progress row.
 */
package app.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import models.Choice;

import java.util.ArrayList;

import live.vego.me.R;

public class FollowerAdapter  extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final Context context;
    public final ArrayList<Choice> choices;

    public FollowerAdapter(Context context, ArrayList<Choice> data) {
        this.context = context;
        this.choices = data;

    }

    @Override
    public int getItemCount() {
        return choices.size();
    }

    @Override
    public int getItemViewType(int position) {
        // a null entry stands for the load-more row
        if (choices.get(position) == null)
            return 0;
        else
            return 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Null rows are the progress row, which has nothing to bind.
        if (choices.get(position) != null) {
            FollowerViewHolder followerHolder = (FollowerViewHolder) holder;
            Choice choice = choices.get(position);
            app.util.SharedHelpers.withPlaceholder(R.drawable.loading_img, com.bumptech.glide.Glide.with(context).load(choice.subtitle)).into(followerHolder.profileImg);
            followerHolder.nameText.setText(choice.title);
            // Both visibilities are set because holders are reused.
            if (choice.enabled)
                followerHolder.onlineView.setVisibility(View.VISIBLE);
            else
                followerHolder.onlineView.setVisibility(View.GONE);
            // The listener keeps the Choice bound here, so a tap opens that entry's profile.
            followerHolder.rootView.setOnClickListener(new ProfileClickListener(followerHolder,choice));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // Type 1 comes from non-null entries and gets follower_item. Type 0 gets the progress
        // layout, held by AgentOnlineAdapter.LoadMoreHolder. These numbers must match what
        // getItemViewType returns.
        if (viewType == 1) {
            view = app.util.SharedHelpers.inflate(parent, R.layout.follower_item,parent,false);
            return new FollowerViewHolder(view);
        } else {
            view = app.util.SharedHelpers.inflate(parent, R.layout.loadmore_progress_item,parent,false);
            return new AgentOnlineAdapter.LoadMoreHolder(view);
        }
    }

    public class FollowerViewHolder extends RecyclerView.ViewHolder {
        public final FollowerAdapter adapter;
        public View rootView;
        public ImageView profileImg;
        public TextView nameText;
        public View onlineView;

        /**
         * Keeps the enclosing adapter so ProfileClickListener can reach its context.
         */
        public FollowerViewHolder(View itemView) {
            super(itemView);
            adapter = FollowerAdapter.this;
            this.rootView = itemView;
            profileImg = itemView.findViewById(R.id.FollowerItem_profileImg);
            nameText = itemView.findViewById(R.id.FollowerItem_nameText);
            onlineView = itemView.findViewById(R.id.FollowerItem_onlineView);
        }
    }
}
