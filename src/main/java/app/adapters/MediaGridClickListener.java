/*
 * Opens MediaViewActivity for the tapped grid cell. It passes a one-element list holding the
 * holder's mediaItem under the "data" extra, and uses the context of the holder adapter's owner to
 * build and start the intent.
 */
package app.adapters;

import android.content.Intent;
import android.view.View;

import java.util.ArrayList;

import live.vego.me.Activites.MediaViewActivity;

public class MediaGridClickListener implements View.OnClickListener {
    public final MediaGridHolder holder;

    public MediaGridClickListener(MediaGridHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(this.holder.adapter.owner.context, MediaViewActivity.class);
        // MediaViewActivity reads the extra as a list of URL strings.
        ArrayList<String> items = new ArrayList<>();
        items.add(this.holder.mediaItem);
        intent.putExtra("data", items);
        this.holder.adapter.owner.context.startActivity(intent);
    }
}
