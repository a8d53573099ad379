/*
 * Shows avatar images from a JSON array of URL strings and lets the user pick one. Each bound
 * image gets a ResultClickListener carrying its URL, which hands that URL back to the calling
 * activity and closes it.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import live.vego.me.R;

import org.json.JSONArray;
import org.json.JSONException;

public class AvatarAdapter extends RecyclerView.Adapter {
    /**
     * Starts empty, so nothing shows until this array is replaced or filled; its length is the
     * item count.
     */
    public JSONArray urls = new JSONArray();
    public Context context;
    public AvatarAdapter(final Context context)
    {
         this.context = context;
    }

    public class AvatarHolder extends RecyclerView.ViewHolder{

        public ImageView image;
        public AvatarHolder(@NonNull View itemView) {
            super(itemView);

            image = itemView.findViewById(R.id.ItemAvatar_image);
        }
    }

    /**
     * Get Number Of Items
     */
    @Override
    public int getItemCount() {
        return this.urls.length();
    }

    /**
     * OnItemBind For Avatar Item
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        AvatarHolder avatarHolder = (AvatarHolder)holder;
        try {
            // If reading the entry fails, the catch only logs it, and the recycled holder keeps
            // whatever it showed before.
            final String url = this.urls.getString(position);
            Glide.with(this.context)
                    .load(url)
                    .apply(new RequestOptions().placeholder(R.drawable.icon_placeholder_img))
                    .into(avatarHolder.image);
            // A new listener is made on each bind, so a recycled view always returns the URL it
            // currently shows.
            avatarHolder.image.setOnClickListener(new ResultClickListener(this, url));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * On Create Holder For Avatar
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_avatar ,parent ,false);
        return new AvatarHolder(v);
    }
}
