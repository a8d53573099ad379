package app.adapters;

import android.view.View;

/**
 * Delete button handler; the listener gets the photo at the current position.
 */
public class GalleryItemClickListener implements View.OnClickListener {
    public final GalleryAdapter.GalleryViewHolder h;

    public GalleryItemClickListener(GalleryAdapter.GalleryViewHolder h) {
        this.h = h;
    }

    @Override
    public void onClick(View v) {
        h.adapter.listener.onDeleteClicked(h.adapter.photos.get(h.getAdapterPosition()));
    }
}
