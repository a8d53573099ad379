/*
 * Shows blocked users in a RecyclerView and lets the user unblock one by tapping its row. Each row
 * binds a MediaItem from the blockedUsers list, and a tap opens a ConfirmBlockDialog. The dialog's
 * confirm callback, UnblockAction, reaches back through the holder to this adapter for the list,
 * context and progressDialog. The list is held by reference, so a removal made by UnblockAction is
 * what getItemCount reports on the next layout.
 */
package app.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.util.SharedHelpers;
import com.bumptech.glide.Glide;

import app.dialog.ConfirmBlockDialog;
import app.dialog.LoadingDialog;

import models.MediaItem;

import java.util.ArrayList;

import live.vego.me.R;

public class BlackListAdapter extends RecyclerView.Adapter {

    public final Context context;
    public final ArrayList<MediaItem> blockedUsers;
    /**
     * Made once from the adapter's context and shared by every row, so UnblockAction shows and
     * dismisses this same dialog.
     */
    public LoadingDialog progressDialog;

    public BlackListAdapter(Context context, ArrayList<MediaItem> blockedUsers) {
        this.context = context;
        this.blockedUsers = blockedUsers;
        progressDialog = new LoadingDialog(context);
    }

    @Override
    public int getItemCount() {
        return this.blockedUsers.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        BlackListHolder blackListHolder = (BlackListHolder) holder;
        MediaItem item = this.blockedUsers.get(position);
        // The item's type field is loaded as the avatar URL, with loading_img shown until it
        // arrives. Its url field is shown as the name, and its thumb field fills the since_string
        // format.
        SharedHelpers.withPlaceholder(R.drawable.loading_img,
                Glide.with(blackListHolder.adapter.context).load(item.type)).into(blackListHolder.avatarImg);
        blackListHolder.nameText.setText(item.url);
        blackListHolder.dateText.setText(String.format(blackListHolder.adapter.context.getString(R.string.since_string), item.thumb));
        // The tap is routed through the holder, which reads its position when tapped rather than
        // when bound.
        blackListHolder.itemView.setOnClickListener(view -> blackListHolder.onUnblockClick(view));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = SharedHelpers.inflate(parent, R.layout.black_list_item, parent, false);
        return new BlackListHolder(inflate);
    }

    public class BlackListHolder extends RecyclerView.ViewHolder {

        // Enclosing adapter, also reached from UnblockAction
        final BlackListAdapter adapter = BlackListAdapter.this;
        public TextView nameText, dateText;
        public ImageView avatarImg;

        public BlackListHolder(View view) {
            super(view);

            this.avatarImg = view.findViewById(R.id.BlackListItem_ImgView);
            this.nameText = view.findViewById(R.id.BlackListItem_nameText);
            this.dateText = view.findViewById(R.id.BlackListItem_dateText);
        }

        /**
         * Names the item at the current adapter position in the dialog. Nothing is removed here;
         * that waits for UnblockAction and a server reply.
         */
        public void onUnblockClick(View view) {
            ConfirmBlockDialog dialog = new ConfirmBlockDialog(context);
            dialog.showUnblock(blockedUsers.get(getAdapterPosition()).url,
                    new UnblockAction(this));
        }
    }

}
