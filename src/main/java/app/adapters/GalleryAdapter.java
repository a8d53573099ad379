/*
 * Shows the current user's gallery as media tiles, led by a null entry that acts as an "add media"
 * tile while fewer than limit items exist. The adapter's photos list is copied from
 * SplashActivity.currentUser.gallery, and addPhoto and removePhoto update both lists. Tiles show a
 * play icon for mp4 URLs, open MediaViewActivity on tap, and forward delete taps to
 * GalleryItemListener. The add tile opens AgentSelectMediaDialog.
 */
package app.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import models.GalleryPhoto;

import java.util.ArrayList;

import app.dialog.AgentSelectMediaDialog;

import live.vego.me.Activites.SplashActivity;
import live.vego.me.R;

public class GalleryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final GalleryItemListener listener;
    public final Context context;
    public ArrayList<GalleryPhoto> photos = new ArrayList<>();
    /**
     * Maximum number of entries in photos, counting the add tile.
     */
    public final int limit;

    public GalleryAdapter(Context context, int limit, GalleryItemListener listener) {
        this.context = context;
        this.listener = listener;
        this.limit = limit;
        // a null entry at the start is the "add media" slot
        if (SplashActivity.currentUser.gallery.size() < limit)
            photos.add(null);
        photos.addAll(SplashActivity.currentUser.gallery);

    }
    @Override
    public int getItemCount() {
        return photos.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        GalleryViewHolder galleryHolder = (GalleryViewHolder) holder;
        // Null is the add tile: only the add icon shows, a tap opens the media dialog, and the
        // delete listener is cleared because the holder may be reused.
        if (galleryHolder.adapter.photos.get(galleryHolder.getAdapterPosition()) == null) {
            galleryHolder.addImg.setVisibility(View.VISIBLE);
            galleryHolder.img.setVisibility(View.GONE);
            galleryHolder.deleteBtn.setVisibility(View.GONE);
            galleryHolder.playImg.setVisibility(View.GONE);
            galleryHolder.rootView.setOnClickListener(v -> {
                galleryHolder.showMediaDialog(v);
            });
            galleryHolder.deleteBtn.setOnClickListener(null);

        } else {
            // Only URLs ending in "mp4" are treated as video and get the play icon.
            if (galleryHolder.adapter.photos.get(galleryHolder.getAdapterPosition()).url.endsWith("mp4"))
                galleryHolder.playImg.setVisibility(View.VISIBLE);
            else
                galleryHolder.playImg.setVisibility(View.GONE);
            app.util.SharedHelpers.withPlaceholder(R.drawable.loading_img, com.bumptech.glide.Glide.with(galleryHolder.adapter.context).load(galleryHolder.adapter.photos.get(galleryHolder.getAdapterPosition()).url)).into(galleryHolder.img);
            galleryHolder.addImg.setVisibility(View.GONE);
            galleryHolder.img.setVisibility(View.VISIBLE);
            galleryHolder.deleteBtn.setVisibility(View.VISIBLE);
            galleryHolder.deleteBtn.setOnClickListener(new GalleryDeleteClickListener(galleryHolder));
            galleryHolder.rootView.setOnClickListener(new GalleryMediaClickListener(galleryHolder));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = app.util.SharedHelpers.inflate(parent, R.layout.agent_gallery_item,parent,false);
        return new GalleryViewHolder(view);
    }
    /**
     * Removes the first entry with this id from the adapter list and then from the user's gallery.
     * Null entries are skipped while matching.
     */
    public void removePhoto(int id) {
        for (int i = 0; i < photos.size(); i++) {
            if (photos.get(i) != null)
                if (photos.get(i).id == id) {
                    photos.remove(i);
                    notifyItemRemoved(i);
                    break;
                }
        }
        for(int i=0;i< SplashActivity.currentUser.gallery.size();i++){
            if(SplashActivity.currentUser.gallery.get(i).id==id){
                SplashActivity.currentUser.gallery.remove(i);
                break;
            }
        }
        // Brings the add tile back once there is room. With limit 6 and [p1..p6], removing p3
        // leaves 5 real items, so null is inserted at 0 to give 6 entries.
        if (photos.size() < limit && photos.get(0) != null) {
            photos.add(0, null);
            notifyItemInserted(0);
        }
    }
    public void addPhoto(int id, String url) {
        // At the limit the first entry is dropped. With limit 6 and [null, p1..p5], the add tile
        // goes and p6 is appended, keeping 6 entries.
        if (photos.size() >= limit) {
            photos.remove(0);
            notifyItemRemoved(0);
        }
        GalleryPhoto p = new GalleryPhoto(id, url);
        // The new photo is appended to both the user's gallery and the adapter list.
        SplashActivity.currentUser.gallery.add(p);
        photos.add(p);
        notifyItemInserted(photos.size() - 1);
    }


    public interface GalleryItemListener {
        void onDeleteClicked(GalleryPhoto photo);
    }

    public class GalleryViewHolder extends RecyclerView.ViewHolder {
        public final GalleryAdapter adapter;
        public ImageView addImg;
        public View rootView;
        public ImageView img;
        public ImageView playImg;
        public ImageView deleteBtn;

        public GalleryViewHolder(View itemView) {
            super(itemView);
            adapter = GalleryAdapter.this;
            rootView = itemView;
            addImg = itemView.findViewById(R.id.galleryItem_addImg);
            img = itemView.findViewById(R.id.galleryItem_img);
            playImg = itemView.findViewById(R.id.galleryItem_playImg);
            deleteBtn = itemView.findViewById(R.id.galleryItem_deleteBtn);
        }

        /**
         * Uses the adapter's context, reached through the enclosing instance.
         */
        public final void showMediaDialog(View v) {
            new AgentSelectMediaDialog(context).show();
        }
    }
}
