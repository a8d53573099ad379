/*
 * Feeds a list of emoji pairs into a RecyclerView. Each row loads the pair's value through Glide
 * into an image with a placeholder, and a tap hands the pair at that position to the callback held
 * by the EmojisLayout. The list is held by reference, so its size and order at bind time and at
 * click time decide what is shown and what is chosen.
 */
package app.emojis;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.util.SharedHelpers;

import com.bumptech.glide.Glide;

import models.StringPair;

import java.util.List;

import live.vego.me.R;
import live.vego.me.wedgit.emojis.EmojisLayout;

public class EmojiAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Held by reference, and getItemCount and both lookups read it live, so changes reach the grid
     * only after a notify call on the adapter.
     */
    public List<StringPair> emojis;
    public EmojisLayout layout;
    public Context context;

    public EmojiAdapter(Context context, EmojisLayout layout, List<StringPair> emojiList) {
        this.context = context;
        this.emojis = emojiList;
        this.layout = layout;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_emoji_view, null);
        return new EmojiHolder(view);
    }

    public class EmojiHolder extends RecyclerView.ViewHolder {
        public ImageView image;

        public EmojiHolder(View itemView) {
            super(itemView);

            image = itemView.findViewById(R.id.EmojiItem_imageview);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getAdapterPosition() gives the holder's current adapter position, so the tapped item is
                    // looked up at click time, not bind time.
                    layout.callback.onEmojiSelected(emojis.get(getAdapterPosition()));
                }
            });
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        EmojiHolder emojiHolder = (EmojiHolder) holder;
        // The pair's value is passed to Glide as the image source, and the placeholder shows until
        // that image loads.
        SharedHelpers.withPlaceholder(R.drawable.icon_placeholder_img, Glide.with(context).load(this.emojis.get(position).value)).into(emojiHolder.image);
    }

    @Override
    public int getItemCount() {
        return emojis.size();
    }
}
