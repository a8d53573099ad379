/*
 * Forwards the photo at the row's current position to the adapter's GalleryItemListener; removing
 * it is left to that listener.
 */
package app.adapters;

import android.view.View;

public class GalleryDeleteClickListener implements View.OnClickListener {
    public final GalleryAdapter.GalleryViewHolder holder;

    public GalleryDeleteClickListener(GalleryAdapter.GalleryViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        holder.adapter.listener.onDeleteClicked(holder.adapter.photos.get(holder.getAdapterPosition()));
    }
}
