/*
 * Opens MediaViewActivity on the tapped tile. It passes the URLs of all non-null gallery entries
 * and the tapped index within that URL list.
 */
package app.adapters;

import android.content.Intent;
import android.view.View;

import models.GalleryPhoto;

import java.util.ArrayList;

import live.vego.me.Activites.MediaViewActivity;

public class GalleryMediaClickListener implements View.OnClickListener {
    public final GalleryAdapter.GalleryViewHolder holder;

    public GalleryMediaClickListener(GalleryAdapter.GalleryViewHolder holder) {
       this.holder=holder;
    }

    @Override
    public void onClick(View v) {
        int position = holder.getAdapterPosition();
        ArrayList<GalleryPhoto> photos = holder.adapter.photos;
        // skip the "add media" slot when it is shown
        if (photos.get(0) == null)
            position--;
        // With [null, a, b, c], tapping b at row 2 gives index 1, which is b in the URL list [a,
        // b, c].
        ArrayList<String> list = new ArrayList<>();
        for (int i = 0; i < photos.size(); i++) {
            if (photos.get(i) != null)
                list.add(photos.get(i).url);

        }
        Intent intent = new Intent(holder.adapter.context, MediaViewActivity.class);
        intent.putExtra("position", position);
        // The list goes through the Serializable putExtra overload.
        intent.putExtra("data", list);
        holder.adapter.context.startActivity(intent);
    }
}
