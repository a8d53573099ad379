/*
 * Renders chat messages with one shared layout, and msg.type decides which parts show: 0 is text
 * with an optional translation, 1 is a gift with an optional error mark, 2 is a picture. Each
 * branch loads the sender's avatar and sets the visibility of all four content views. A holder
 * recycled from one type would otherwise keep another type's views. Types other than 0, 1 and 2
 * bind nothing, so the holder stays as it was.
 */
package app.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;

import com.makeramen.roundedimageview.RoundedImageView;

import models.MeetChatItem;

import java.util.ArrayList;

import live.vego.me.R;

public class MeetChatAdapter extends RecyclerView.Adapter {
    public Context context;
    public ArrayList<MeetChatItem> messages;

    public MeetChatAdapter(Context context , ArrayList<MeetChatItem> displayedMessages)
    {
        this.context = context;
        this.messages = displayedMessages;
    }

    /**
     * View Holder For Message Item
     */
    public class MeetChatHolder extends RecyclerView.ViewHolder{

        public RoundedImageView avatarImage;
        public TextView textView;
        public TextView translatorText;
        public ImageView image;
        public ImageView errorImage;
        public MeetChatHolder(@NonNull View itemView) {
            super(itemView);

            avatarImage = itemView.findViewById(R.id.MeetChatItem_profileImgView);
            textView    = itemView.findViewById(R.id.MeetChatItem_textView);
            image       = itemView.findViewById(R.id.MeetChatItem_ImgView);
            errorImage  = itemView.findViewById(R.id.MeetChatItem_ImgErrorMsg);
            translatorText = itemView.findViewById(R.id.MeetChatItem_textTranslator);

        }

    }

    /**
     * Get Number Of Items
     */
    @Override
    public int getItemCount() {
        return this.messages.size();
    }

    /**
     * OnItemBind For Message Item
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        MeetChatHolder messageHolder = (MeetChatHolder)holder;
        MeetChatItem msg = this.messages.get(position);

        switch (msg.type){
            case 0:{
                // Text Message
                boolean isMyMessage = msg.isMyMessage;
                String avatarImage  = msg.avatarImage;
                String msgText      = msg.text;
                String translator = msg.translatedText;
                messageHolder.textView.setVisibility(View.VISIBLE);
                messageHolder.textView.setText(msgText);
                // Own messages get white text and others the pink_dark color; type 2 never sets a
                // color because it hides the text.
                messageHolder.textView.setTextColor(isMyMessage ? Color.WHITE : this.context.getResources().getColor(R.color.pink_dark));

                RequestBuilder<Drawable> avatarRequest = Glide.with(this.context).asDrawable();
                avatarRequest = avatarRequest.load(avatarImage);
                avatarRequest.into(messageHolder.avatarImage);


                // Hidden here because a holder last used for a gift or picture left it visible.
                messageHolder.image.setVisibility(View.GONE);
                if (translator != null && !translator.isEmpty()){
                    messageHolder.translatorText.setText(translator);
                    messageHolder.translatorText.setVisibility(View.VISIBLE);
                }else{
                    messageHolder.translatorText.setVisibility(View.GONE);
                }
                messageHolder.errorImage.setVisibility(View.GONE);
                break;
            }
            case 1:{
                // Gift
                boolean isMyMessage = msg.isMyMessage;
                String avatarImage  = msg.avatarImage;
                String gifUrl       = msg.giftUrl;
                boolean isError     = msg.isError;

                RequestBuilder<Drawable> avatarRequest = Glide.with(this.context).asDrawable();
                avatarRequest = avatarRequest.load(avatarImage);
                avatarRequest.into(messageHolder.avatarImage);

                RequestBuilder<Drawable> giftRequest = Glide.with(this.context).asDrawable();
                giftRequest = giftRequest.load(gifUrl);
                giftRequest.apply(new RequestOptions().placeholder(R.drawable.gift_placeholder))
                    .into(messageHolder.image);

                messageHolder.textView.setVisibility(View.VISIBLE);
                messageHolder.translatorText.setVisibility(View.GONE);
                messageHolder.textView.setTextColor(isMyMessage ? Color.WHITE : this.context.getResources().getColor(R.color.pink_dark));
                // The text line shows the generic gift label instead of msg.text, and the
                // translation line is always hidden for gifts.
                messageHolder.textView.setText(this.context.getResources().getString(R.string.gift));

                messageHolder.image.setVisibility(View.VISIBLE);

                // isError only drives the error icon; the gift image is loaded either way.
                if (isError){
                    messageHolder.errorImage.setVisibility(View.VISIBLE);
                }else{
                    messageHolder.errorImage.setVisibility(View.GONE);
                }
                break;
            }
            case 2:{
                // IMAGE

                String avatarImage  = msg.avatarImage;
                String imgUrl       = msg.imageUrl;

                RequestBuilder<Drawable> avatarRequest = Glide.with(this.context).asDrawable();
                avatarRequest = avatarRequest.load(avatarImage);
                avatarRequest.into(messageHolder.avatarImage);

                RequestBuilder<Drawable> imageRequest = Glide.with(this.context).asDrawable();
                imageRequest = imageRequest.load(imgUrl);
                imageRequest.apply(new RequestOptions().placeholder(R.drawable.icon_placeholder_img))
                        .into(messageHolder.image);

                // Pictures show no text, so both text views and the error mark are hidden.
                messageHolder.textView.setVisibility(View.GONE);
                messageHolder.translatorText.setVisibility(View.GONE);
                messageHolder.image.setVisibility(View.VISIBLE);
                messageHolder.errorImage.setVisibility(View.GONE);
                break;
            }
        }
    }

    /**
     * On Create Holder For Message
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates with the adapter's context rather than the parent's, so items take that
        // context's theme.
        View v = LayoutInflater.from(this.context).inflate(R.layout.meet_chat_item , parent ,false);
        return new MeetChatHolder(v);
    }
}
