/*
 * Shows received gifts from a JSON array whose elements are objects with a giftIcon URL and a
 * count. Each row loads the icon, with a placeholder while it loads, and prints the count after an
 * "x " prefix.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import live.vego.me.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GiftReceivedAdapter extends RecyclerView.Adapter {

    /**
     * Held by reference; its length is the item count.
     */
    public JSONArray gifts;
    public final Context context;

    // Constructor
    public GiftReceivedAdapter(Context context , JSONArray displayedGifts)
    {
        this.gifts = displayedGifts;
        this.context = context;
    }

    // Constructor // END


    /**
     * ViewHolder Class For Gift Item
     */
    public class GiftReceivedHolder extends RecyclerView.ViewHolder {
        public ImageView giftImage;
        public TextView countText;
        public GiftReceivedHolder(@NonNull View itemView) {
            super(itemView);

            countText = itemView.findViewById(R.id.GiftRecived_giftCountText);
            giftImage = itemView.findViewById(R.id.GiftRecived_giftImg);
        }
    }

    /**
     * On Bind Data
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        GiftReceivedHolder giftHolder = (GiftReceivedHolder) holder;
        try {
            // getJSONObject throws if the element is not an object; the catch only logs it, so the
            // recycled row keeps its old content.
            JSONObject giftData = this.gifts.getJSONObject(position);
            String giftIcon = giftData.optString("giftIcon");
            // The opt reads never throw: a missing count becomes 0 and shows as "x 0", and a
            // missing icon becomes an empty string.
            int count       = giftData.optInt("count");
            Glide.with(context)
                    .load(giftIcon)
                    .apply(new RequestOptions().placeholder(R.drawable.gift_placeholdeer))
                    .into(giftHolder.giftImage);

            giftHolder.countText.setText("x " + count);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gift_recived , parent , false);
        return new GiftReceivedHolder(v);
    }

    @Override
    public int getItemCount() {
        return this.gifts.length();
    }
}
