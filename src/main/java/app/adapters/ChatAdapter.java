/*
 * Binds a chat conversation to a RecyclerView. Each ChatMessage's type number selects a layout and
 * a holder class, and a null entry becomes a loading spinner row. Most holders extend
 * MessageViewHolder, whose bind places the bubble on the sender's or receiver's side, loads the
 * avatar, shows the send status and opens a delete/copy menu on long press; subclasses then fill
 * in text, gifts, images, paid media or voice notes. User actions go back through
 * ChatActionListener, while gift requests and paid media also write to ChatDatabase or open
 * dialogs and activities themselves. Voice rows share the adapter's playingHolder field so that
 * starting one pauses the other, and onViewRecycled releases a row's MediaPlayer.
 */
package app.adapters;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import app.util.AppUtils;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.load.engine.GlideException;

import app.dialog.OptionsDialog;
import app.dialog.PayForMediaDialog;
import app.model.SendStatus;
import app.net.misc.AudioDownloadTask;
import app.database.ChatDatabase;
import models.ChatItem;
import models.IntLabel;
import models.ChatMessage;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import live.vego.me.Activites.ChargeActivity;
import live.vego.me.Activites.MediaViewActivity;
import live.vego.me.Activites.ProfileViewActivity;
import live.vego.me.Activites.SplashActivity;
import live.vego.me.App;
import live.vego.me.R;

import org.json.JSONException;

public class ChatAdapter extends RecyclerView.Adapter {
    /**
     * Held by reference, not copied, so getItemCount and binding see the caller's later changes to
     * this list. A null entry stands for the load-more row.
     */
    public ArrayList<ChatMessage> messages;
    /**
     * The chat partner. Its profileImg and fullname fill received rows and the profile screen, and
     * its userId goes to the pay-for-media dialog.
     */
    public ChatItem user;
    public Context context;
    /**
     * Receives retry, delete, copy and send-gift actions from the rows.
     */
    public ChatActionListener listener;
    /**
     * The voice row that last started playback. onPlayClick pauses it before another row starts,
     * so only the newest row keeps playing.
     */
    public VoiceViewHolder playingHolder;

    public ChatAdapter(Context context, ChatActionListener listener, ArrayList<ChatMessage> messages,
                       ChatItem user) {
        this.context = context;
        this.messages = messages;
        this.user = user;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Null entries have no type of their own, so they map to TYPE_LOAD_MORE. Otherwise the
        // message's type field is returned unchanged, and it must match one of the TYPE_ constants
        // or onCreateViewHolder throws.
        if (messages.get(position) != null) {
            int type = messages.get(position).type;
            return type;
        }
        return TYPE_LOAD_MORE;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // Dispatch is by holder class, not by view type. WelcomeViewHolder and the load-more
        // holder match no branch and keep their inflated layout as is. TimeViewHolder has no bind
        // method, so its day label is set here.
        if (holder instanceof TextViewHolder) {
            TextViewHolder item = (TextViewHolder) holder;
            item.bind(messages.get(position));
        } else if (holder instanceof TimeViewHolder) {
            TimeViewHolder item = (TimeViewHolder) holder;
            ChatMessage message = messages.get(position);
            item.timeText.setText(message.dayLabel);

        } else if (holder instanceof EmojiViewHolder) {
            EmojiViewHolder item = (EmojiViewHolder) holder;
            item.bind(messages.get(position));

        } else if (holder instanceof GiftViewHolder) {
            GiftViewHolder item = (GiftViewHolder) holder;
            item.bind(messages.get(position));

        }else if (holder instanceof CallViewHolder) {
            CallViewHolder item = (CallViewHolder) holder;
            item.bind(messages.get(position));
        } else if (holder instanceof ImageViewHolder) {
            ImageViewHolder item = (ImageViewHolder) holder;
            item.bind(messages.get(position));

        } else if (holder instanceof VoiceViewHolder) {
            VoiceViewHolder item = (VoiceViewHolder) holder;
            item.bind(messages.get(position));

        } else if (holder instanceof MediaViewHolder) {
            MediaViewHolder item = (MediaViewHolder) holder;
            item.bind(messages.get(position));

        } else if (holder instanceof GiftDemandViewHolder) {
            GiftDemandViewHolder item = (GiftDemandViewHolder) holder;
            item.bind(messages.get(position));

        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Each view type inflates its own layout with attachToRoot false, because RecyclerView
        // attaches the view itself. A type code with no branch throws IllegalStateException, so
        // every type stored in messages needs a case here.
        RecyclerView.ViewHolder holder;
        if (viewType == TYPE_TEXT) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_text_msg_item, parent, false);
            holder = new TextViewHolder(v);
        } else if (viewType == TYPE_IMAGE) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_img_msg_item, parent, false);
            holder = new ImageViewHolder(v);
        } else if (viewType == TYPE_EMOJI) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_emoji_msg_item, parent, false);
            holder = new EmojiViewHolder(v);
        } else if (viewType == TYPE_GIFT) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_gift_msg_item, parent, false);
            holder = new GiftViewHolder(v);
        } else if (viewType == TYPE_VOICE) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_voice_msg_item, parent, false);
            holder = new VoiceViewHolder(v);
        } else if (viewType == TYPE_MEDIA) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_media_agent_item, parent, false);
            holder = new MediaViewHolder(v);
        } else if (viewType == TYPE_CALL) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_call_msg_item, parent, false);
            holder = new CallViewHolder(v);
        } else if (viewType == TYPE_TIME) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_time_msg_item, parent, false);
            holder = new TimeViewHolder(v);
        } else if (viewType == TYPE_GIFT_DEMAND) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_gift_demand_msg_item, parent, false);
            holder = new GiftDemandViewHolder(v);
        } else if (viewType == TYPE_WELCOME) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_welcome_msg, parent, false);
            holder = new WelcomeViewHolder(v);
        } else if (viewType == TYPE_LOAD_MORE) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.loadmore_progress_item,
                    parent, false);
            // Null entries reuse the load-more holder declared in AgentOnlineAdapter.
            holder = new AgentOnlineAdapter.LoadMoreHolder(view);
        } else {
            throw new IllegalStateException("Unexpected viewType: "+viewType);
        }
        return holder;
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        // Voice rows are the only rows here that hold a MediaPlayer.
        int type = holder.getItemViewType();
        if (type == TYPE_VOICE){
            VoiceViewHolder voiceViewHolder = (VoiceViewHolder) holder;
            // Pausing first swaps the icon back to play and cancels the progress updater before
            // the player is released.
            if (voiceViewHolder.mediaPlayer != null && voiceViewHolder.mediaPlayer.isPlaying()){
                voiceViewHolder.pausePlayback();
            }
            // The row's player is released with it; the next play on the row makes a new one.
            if (voiceViewHolder.mediaPlayer != null) {
                voiceViewHolder.mediaPlayer.release();
                voiceViewHolder.mediaPlayer = null;
                voiceViewHolder.isPlaying = false;
            }
        }
    }

    /**
     * View type codes, compared against ChatMessage.type. TYPE_LOAD_MORE is never read from a
     * message; it only comes from null entries.
     */
    private static final int TYPE_IMAGE = 2;
    private static final int TYPE_TEXT = 1;
    private static final int TYPE_EMOJI = 3;
    private static final int TYPE_GIFT = 4;
    private static final int TYPE_VOICE = 5;
    private static final int TYPE_MEDIA = 6;
    private static final int TYPE_CALL = 7;
    private static final int TYPE_TIME = 8;
    private static final int TYPE_GIFT_DEMAND = 10;
    private static final int TYPE_WELCOME = 12;
    private static final int TYPE_LOAD_MORE = -1;

    /**
     * Callbacks that the rows make into the screen owning the adapter. Any position passed is the
     * adapter position read at the time of the gesture.
     */
    public interface ChatActionListener{

        /**
         * Called when the retry icon of a message with ERROR status is tapped.
         */
        void onErrorItemClicked(ChatMessage message, int position);

        /**
         * Called when the delete option of the long-press menu is chosen, not on the long press
         * itself.
         */
        void onItemLongClicked(int position, String msgUuid);

        /**
         * Called for the copy option, which is offered only on text messages.
         */
        void onCopyClicked(int position, String msgUuid);

        /**
         * Called after a received gift request is accepted and the user's charge covers the price.
         * The price has already been parsed to an int.
         */
        void sendGiftMessage(String giftName, int giftPrice, String giftUrl, String giftIcon);
    }

    /**
     * Shared base for bubble rows. bind handles side, avatar, status and the long-press menu.
     * bindBackground colours the bubble and is called separately by the subclasses that use it.
     */
    public class MessageViewHolder extends RecyclerView.ViewHolder {
        /**
         * Reference to the enclosing adapter instance.
         */
        public final ChatAdapter adapter = ChatAdapter.this;
        public ImageView profileImg, msgStatus;
        public LinearLayout textLayout,rootLayout;

        public MessageViewHolder(@NonNull View itemView) {
            super(itemView);
            profileImg = itemView.findViewById(R.id.ChatItem_profileImg);
            msgStatus = itemView.findViewById(R.id.ChatItem_msgStatus);
            // The row's root view must be a LinearLayout, otherwise this cast throws.
            rootLayout = (LinearLayout) itemView;
        }

        public void bind(ChatMessage message) {
            if (App.isRtl(context)){
                // The layout direction picks the side of the bubble: sent messages (isSender
                // true) sit on the opposite side from received ones. The mapping is inverted in
                // right-to-left locales so the sides stay the same on screen.
                rootLayout.setLayoutDirection(message.isSender?View.LAYOUT_DIRECTION_LTR:View.LAYOUT_DIRECTION_RTL);
            }else rootLayout.setLayoutDirection(message.isSender?View.LAYOUT_DIRECTION_RTL:View.LAYOUT_DIRECTION_LTR);

            // Sent messages show the current user's picture (kept in its gender field). Received messages show the picture
            // taken from the chat partner's type field.
            String profileUrl = message.isSender ? SplashActivity.currentUser.profileImg : user.profileImg;

            // Loading into the same ImageView replaces Glide's earlier request for that view, so a
            // recycled row shows loading_img and then this message's avatar.
            Glide.with(context).load(profileUrl).placeholder(R.drawable.loading_img).into(profileImg);

            // Only received messages open the partner's profile. For sent ones the listener is
            // cleared, so a recycled row does not keep the old click action.
            if (!message.isSender){
                profileImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A chatId of -1 opens no profile.
                        if (message.chatId==-1)return;
                        Intent intent = new Intent(context, ProfileViewActivity.class);
                        // FLAG_ACTIVITY_NEW_TASK lets startActivity work even when context is not
                        // an Activity.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("userId",message.chatId);
                        intent.putExtra("profileImg",user.profileImg);
                        intent.putExtra("fullname",user.fullname);

                        context.startActivity(intent);
                    }
                });
            }else profileImg.setOnClickListener(null);

            msgStatus.setVisibility(View.VISIBLE);
            // ERROR shows a red retry icon that calls onErrorItemClicked, SENDING shows a grey
            // timer, and any other status hides the icon.
            if (message.status.code == SendStatus.ERROR.code){
                msgStatus.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_refresh_red));
                msgStatus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read from getAdapterPosition() at click time rather than captured at bind
                        // time, so the callback gets the row's current place in the list.
                        listener.onErrorItemClicked(message, getAdapterPosition());
                    }
                });
            } else if (message.status.code == SendStatus.SENDING.code){
                msgStatus.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_timer_gray));
            }else msgStatus.setVisibility(View.GONE);

            rootLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {

                    // The menu is built on each press. Delete is always first (index 0), and copy
                    // is added second (index 1) only for text messages. onOptionSelected relies on
                    // that order to map the chosen index.
                    ArrayList<IntLabel> options = new ArrayList<>();
                    options.add(new IntLabel(context.getResources().getString(R.string.deleteMsg), R.drawable.ic_trash_option));
                    if (message.type == TYPE_TEXT){
                        options.add(new IntLabel(context.getResources().getString(R.string.copyText), R.drawable.ic_copy_option));
                    }

                    // Position and uuid are captured when the menu opens, so the callback reports
                    // the row as it was at the long press even if the list shifts while the dialog
                    // is open.
                    int position = getAdapterPosition();
                    String msgUuid = message.uuid;

                    OptionsDialog optionsDialog = new OptionsDialog(context, options, new OptionsDialog.OptionListener() {
                        @Override
                        public void onOptionSelected(int option) {
                            if (option == 0){//delete clicked
                                listener.onItemLongClicked(position, msgUuid);
                            }else if (option == 1){//copy clicked
                                listener.onCopyClicked(position, msgUuid);
                            }
                        }
                    });
                    // While the dialog is open the row is highlighted. API 23 and later draw the
                    // highlight as a foreground over the content, older versions replace the
                    // background, and onDismiss clears whichever was set.
                    optionsDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                        @Override
                        public void onShow(DialogInterface dialog) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                rootLayout.setForeground(context.getDrawable(R.drawable.selected_item_color));
                            } else {
                                rootLayout.setBackground(context.getResources().getDrawable(R.drawable.selected_item_color));
                            }

                        }
                    });
                    optionsDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                rootLayout.setForeground(null);
                            } else {
                                rootLayout.setBackground(null);
                            }
                        }
                    });
                    optionsDialog.show();
                    // Returning true consumes the long press, so no click follows it.
                    return true;
                }
            });
        }

        public void bindBackground(ChatMessage message) {
            // Looked up on each call rather than in the constructor; only subclasses that call
            // bindBackground need this view in their layout.
            textLayout = rootLayout.findViewById(R.id.ChatItem_textLayout);

            // The bubble drawable follows the same RTL inversion as the layout direction in bind,
            // picking one of four drawables for each direction and sender pair.
            if (App.isRtl(context)){
                textLayout.setBackground(context.getResources().getDrawable(message.isSender ? R.drawable.msg_background_sender_ltr : R.drawable.msg_background_recive_rtl));
            }else {
                textLayout.setBackground(context.getResources().getDrawable(message.isSender ? R.drawable.msg_background_sender_rtl : R.drawable.msg_background_recive_ltr));
            }
        }


    }

    /**
     * Text bubble with an optional translation line below the message.
     */
    public class TextViewHolder extends MessageViewHolder {
        public TextView msgText;
        public TextView translateText;

        public TextViewHolder(@NonNull View itemView) {
            super(itemView);
            msgText = itemView.findViewById(R.id.ChatTextItem_msgTextView);
            translateText = itemView.findViewById(R.id.ChatTextItem_translateTextView);
        }

        @Override
        public void bind(ChatMessage message) {
            super.bind(message);
            super.bindBackground(message);

            // Text is white on sent bubbles and black on received ones. The same rule applies to
            // the translation and to the gift captions.
            msgText.setTextColor(message.isSender ? Color.WHITE : Color.BLACK);
            // optString returns an empty string when msg is absent, so a message without it shows
            // an empty bubble instead of throwing.
            msgText.setText(message.data.optString("msg"));

            String translation = message.translation;
            // The translation line is hidden when translation is null or empty, which also clears
            // a line left over from a recycled row.
            if (translation != null && !translation.isEmpty()){
                translateText.setTextColor(message.isSender ? Color.WHITE : Color.BLACK);
                translateText.setText(message.translation);
                translateText.setVisibility(View.VISIBLE);
            }else translateText.setVisibility(View.GONE);
        }
    }

    /**
     * Emoji rows do not call bindBackground, so no bubble drawable is applied. The image comes
     * from the src URL in the message data.
     */
    public class EmojiViewHolder extends MessageViewHolder {
        public ImageView emojiImg;
        public EmojiViewHolder(@NonNull View itemView) {
            super(itemView);
            emojiImg = itemView.findViewById(R.id.ChatEmojiItem_emojiImg);
        }

        @Override
        public void bind(ChatMessage message) {
            super.bind(message);

            Glide.with(context)
                    .load(message.data.optString("src"))
                    .placeholder((R.drawable.ic_emoji_placecholder_gray))
                    .into(emojiImg);
        }
    }

    public class GiftViewHolder extends MessageViewHolder {
        public ImageView giftImg;
        public TextView giftMsgText;
        public GiftViewHolder(@NonNull View itemView) {
            super(itemView);
            giftImg = itemView.findViewById(R.id.ChatGiftItem_giftImg);
            giftMsgText = itemView.findViewById(R.id.ChatGiftItem_msgTextView);
        }

        @Override
        public void bind(ChatMessage message) {
            super.bind(message);
            super.bindBackground(message);

            // The caption depends only on direction: a sent-gift or a received-gift string.
            Glide.with(context).load(message.data.optString("giftIcon")).placeholder(R.drawable.gift_placeholdeer).into(giftImg);
            giftMsgText.setTextColor(message.isSender ? Color.WHITE : Color.BLACK);
            giftMsgText.setText(context.getString(message.isSender ? R.string.youSendGift : R.string.youRecivedGift));
        }

    }

    /**
     * A request for a gift. On the receiving side it shows a send button until the request has
     * been answered once.
     */
    public class GiftDemandViewHolder extends MessageViewHolder {
        public ImageView giftImg;
        public TextView giftMsgText;
        public final TextView giftCoins;
        public RelativeLayout sendGiftBtn;
        public GiftDemandViewHolder(@NonNull View itemView) {
            super(itemView);
            giftImg = itemView.findViewById(R.id.ChatGiftDemandItem_giftImg);
            giftMsgText = itemView.findViewById(R.id.ChatGiftDemandItem_msgTextView);
            giftCoins = itemView.findViewById(R.id.ChatGiftDemandItem_giftCoins);
            sendGiftBtn = itemView.findViewById(R.id.ChatGiftDemandItem_sendGiftBtn);
        }

        @Override
        public void bind(ChatMessage message) {
            super.bind(message);
            super.bindBackground(message);

            final String giftIcon = message.data.optString("giftIcon");
            final String giftPrice = message.data.optString("giftPrice");
            final String giftName = message.data.optString("giftName");
            final String giftUrl = message.data.optString("giftUrl");
            // isGiftClicked is stored inside the message data. After a rebind, and after a reload
            // once it is saved to ChatDatabase, the button stays hidden.
            boolean giftClicked = message.data.optBoolean("isGiftClicked",false);

            giftCoins.setText(giftPrice);

            Glide.with(context).load(giftIcon).placeholder(R.drawable.gift_placeholdeer).into(giftImg);
            giftMsgText.setTextColor(message.isSender ? Color.WHITE : Color.BLACK);
            giftMsgText.setText(context.getString(R.string.please_send_me_this_gift));

            // The button shows only on received requests not yet answered; the sender never sees
            // it.
            if (!message.isSender && !giftClicked){
                sendGiftBtn.setVisibility(View.VISIBLE);
                // The listener is set on the button's first child, not on sendGiftBtn itself.
                sendGiftBtn.getChildAt(0).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // giftPrice must be an integer string, or parseInt throws
                        // NumberFormatException. Example: a charge of 50 with giftPrice "30"
                        // passes, while a charge of 20 goes to the else branch.
                        if (SplashActivity.currentUser.charge >= Integer.parseInt(giftPrice)){

                            try {
                                // The request is marked first and the row is notified, so the
                                // rebind hides the button before the gift callback runs.
                                message.data.put("isGiftClicked",true);
                                notifyItemChanged(getAdapterPosition());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // Persists the updated data JSON so the answered state survives a
                            // reload of the chat.
                            ChatDatabase.getInstance(context).updateMessageData(message.chatId, message.uuid, message.data);

                            // Call the public method on the ChatActionListener interface
                            listener.sendGiftMessage(
                                giftName,
                                Integer.parseInt(giftPrice),
                                giftUrl,
                                giftIcon
                            );
                        }else {
                            // Without enough charge nothing is marked or sent. The user sees a
                            // toast and is taken to ChargeActivity.
                            Toast.makeText(context, context.getString(R.string.no_coins_enough_to_send_this_gift), Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(context, ChargeActivity.class);
                            context.startActivity(intent);
                        }

                    }
                });
            }else {
                sendGiftBtn.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Call log row. It shows no avatar or status, so it extends ViewHolder directly.
     */
    public class CallViewHolder extends RecyclerView.ViewHolder {
        public ImageView callImg;
        public TextView callText;
        public CallViewHolder(@NonNull View itemView) {
            super(itemView);
            callImg = itemView.findViewById(R.id.ChatCallItem_image);
            callText = itemView.findViewById(R.id.ChatCallItem_textView);
        }

        public void bind(ChatMessage message) {
            // A callType of -1 marks a missed call. optInt returns 0 when the key is absent, which
            // falls into the completed-call branch.
            int callTypeVal = message.data.optInt("callType");
            if (callTypeVal == -1){
                callImg.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_phone_missed));
                // The missed-call text combines the day label from ChatDatabase with a clock time
                // such as 9:05 PM. The US locale keeps the AM/PM marker in English.
                callText.setText(String.format(
                        context.getString(R.string.missedCallOn),
                        ChatDatabase.getInstance(context).formatDayLabel(message.time),
                        new SimpleDateFormat("h:mm a", Locale.US) { { setTimeZone(TimeZone.getDefault()); } }.format(new Date(message.time))
                ));
            }else {
                long startTime = message.data.optLong("startTime");
                long endTime = message.data.optLong("endTime");

                int minutes = 0;

                // A duration is computed only when both timestamps are set and the end comes after
                // the start; otherwise 0 minutes is shown.
                if (startTime > 0 && endTime > 0 && endTime>startTime){
                    long callDuration = endTime - startTime;

                    // Adding 30 seconds before integer division rounds to the nearest minute.
                    // Example: 89,000 ms gives 89 + 30 = 119 s, which is 1 minute; 90,000 ms gives
                    // 120 s, which is 2.
                    long roundedSeconds = (callDuration / 1000) + 30;  // round off
                    minutes = (int)(roundedSeconds / 60);
                }

                callImg.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_phone_call));
                callText.setText(String.format(
                        context.getString(R.string.callCompleted),
                        ChatDatabase.getInstance(context).formatDayLabel(message.time),
                        minutes
                ));
            }
        }
    }

    /**
     * Image bubble. It loads the full picture from url over a placeholder built from the thumb
     * string, shows a spinner while loading and a notice if loading fails.
     */
    public class ImageViewHolder extends MessageViewHolder {
        public ImageView imageView;
        public ProgressBar loadProgress;
        public TextView centerText;
        public View darkMaskView;

        public ImageViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.ChatImgItem_imageView);
            loadProgress = itemView.findViewById(R.id.ChatImgItem_progress);
            centerText = itemView.findViewById(R.id.ChatImgItem_centerTextView);
            darkMaskView = itemView.findViewById(R.id.ChatImgItem_darkMaskView);
        }

        @Override
        public void bind(ChatMessage message) {
            super.bind(message);
            super.bindBackground(message);

            String thumb = message.data.optString("thumb");
            String url = message.data.optString("url");

            // The spinner is shown on every bind and is hidden by whichever Glide callback runs.
            loadProgress.setVisibility(View.VISIBLE);
            // The placeholder drawable is made from the thumb string by
            // AppUtils.decodeBase64Drawable, so a preview appears before the network image
            // arrives.
            Glide.with(context).load(Uri.parse(url))
                    .apply(new RequestOptions()
                            .placeholder(AppUtils.decodeBase64Drawable(context, thumb)))
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            // On success the spinner, notice and dark mask are hidden. The tap
                            // that opens the image in MediaViewActivity is wired only here, in the
                            // success path.
                            loadProgress.setVisibility(View.GONE);
                            centerText.setVisibility(View.GONE);
                            darkMaskView.setVisibility(View.GONE);
                            // Opens the loaded image in the media viewer
                            imageView.setOnClickListener(v -> {
                                Intent intent = new Intent(context, MediaViewActivity.class);
                                ArrayList<Object> items = new ArrayList<>();
                                items.add(url);
                                intent.putExtra("data", items);
                                context.startActivity(intent);
                            });
                            // Returning false lets Glide put the image into the ImageView as
                            // usual; the listener only updates the overlays.
                            return false;
                        }

                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            // On failure the image stays under a dark mask with the not-available
                            // text. Returning false leaves the rest of the failure handling to
                            // Glide.
                            loadProgress.setVisibility(View.GONE);
                            centerText.setVisibility(View.VISIBLE);
                            centerText.setText(context.getString(R.string.imageNotAvilable));
                            darkMaskView.setVisibility(View.VISIBLE);
                            return false;
                        }
                    }).into(imageView);
        }

    }

    /**
     * Voice note row. When no local path is stored, the first tap downloads the audio; after that,
     * taps play and pause it with a MediaPlayer, and the row shows the length and progress.
     */
    public class VoiceViewHolder extends MessageViewHolder {
        public ImageView playBtn;
        public TextView timerText;
        public SeekBar seekBar;
        public ProgressBar loadProgress;
        /**
         * Created together with the holder, so it posts to the thread that built it, which is the
         * UI thread where RecyclerView creates holders.
         */
        public Handler progressHandler = new Handler();
        /**
         * The message last bound to this row. onPlayClick and the download callback read it, so
         * they act on whatever the row currently shows.
         */
        public ChatMessage voiceMessage;
        public String voicePath;
        public long voiceDuration;
        public VoiceViewHolder(@NonNull View itemView) {
            super(itemView);
            playBtn = itemView.findViewById(R.id.ChatVoiceItem_playBtn);
            playBtn.setOnClickListener(this::onPlayClick);
            timerText = itemView.findViewById(R.id.ChatVoiceItem_timerText);
            seekBar = itemView.findViewById(R.id.ChatVoiceItem_seekbar);
            loadProgress = itemView.findViewById(R.id.ChatVoiceItem_progress);
        }

        @Override
        public void bind(ChatMessage message) {
            super.bind(message);
            super.bindBackground(message);
            this.voiceMessage = message;

            // An empty path means the audio has not been downloaded yet, and the button then shows
            // a download arrow instead of play.
            voicePath = message.data.optString("path");
            voiceDuration = message.data.optLong("duration");

            if (voicePath.isEmpty()){
                playBtn.setImageDrawable(context.getResources().getDrawable(message.isSender ? R.drawable.ic_download_arrow_blue : R.drawable.ic_download_arrow_pink));
            }else {
                playBtn.setImageDrawable(context.getResources().getDrawable(message.isSender ? R.drawable.ic_play_white : R.drawable.ic_play_black));
            }

            seekBar.setProgressDrawable(context.getResources().getDrawable(message.isSender ? R.drawable.seek_audio_sender_background : R.drawable.seek_audio_reciver_background));
            seekBar.setThumb(context.getResources().getDrawable(message.isSender ? R.drawable.thumb_seek_audio_sender : R.drawable.thumb_seek_audio_reciver));

            // Convert duration to minutes:seconds format
            int seconds = (int) (voiceDuration / 1000);
            // Example: a duration of 125,400 ms becomes 125 seconds, which is 2 minutes and 5
            // seconds, shown as 2:05.
            int minutes = seconds / 60;
            seconds = seconds % 60;
            timerText.setText(String.format(Locale.US, "%d:%02d", minutes, seconds));

            // Initialize SeekBar
            seekBar.setMax(100);
            // With a max of 100 the progress is a percentage of the clip, and it restarts at 0 on
            // every bind.
            seekBar.setProgress(0);
        }

        /**
         * Flipped by onPlayClick after each start or pause. onViewRecycled resets it when the
         * player is released.
         */
        public boolean isPlaying = false;
        /**
         * Null until the first play and after recycling. Each play start replaces it with a new
         * instance.
         */
        public MediaPlayer mediaPlayer;
        public Runnable progressUpdater = new Runnable() {
            @Override
            public void run() {
                // Reschedules itself every 200 ms while a player with a known duration exists, and
                // pausePlayback removes it. Example: at 3,000 ms of a 12,000 ms clip the bar shows
                // 3000 * 100 / 12000 = 25.
                if (mediaPlayer != null && mediaPlayer.getDuration()>0) {
                    int currentPosition = mediaPlayer.getCurrentPosition();
                    seekBar.setProgress((currentPosition * 100) / mediaPlayer.getDuration());
                    progressHandler.postDelayed(this, 200); // Update every 200ms
                }
                Log.e("progress","called "+playingHolder.voiceMessage.id+"   "+voiceMessage.id+"       "+playingHolder.mediaPlayer.getCurrentPosition());
            }
        };



        /**
         * Tap handler wired in the constructor. With no local file it starts a download; otherwise
         * it toggles playback for this row.
         */
        public final void onPlayClick(View v) {
            if (voicePath.isEmpty()){
                String url = voiceMessage.data.optString("url");
                // The button is hidden behind a spinner until FileDownloadHolder restores it, so
                // it cannot be tapped during the download.
                playBtn.setVisibility(View.GONE);
                loadProgress.setVisibility(View.VISIBLE);

                // The task gets the application context and the message, and it reports back
                // through a new FileDownloadHolder.
                new AudioDownloadTask(context.getApplicationContext(),voiceMessage,new FileDownloadHolder()).execute(url);
            }else {
                if (isPlaying) {
                    pausePlayback();
                } else {
                    // Any other playing row is paused before this one becomes playingHolder.
                    if(playingHolder!=null){
                        playingHolder.pausePlayback();
                    }
                    playingHolder = this;
                    playBtn.setImageDrawable(context.getResources().getDrawable(voiceMessage.isSender ? R.drawable.ic_pause_white : R.drawable.ic_pause_black));
                    // A new MediaPlayer is created on each play start; it resumes at the seek bar's
                    // place (onPrepared). The previous instance in this holder is released first.
                    if (mediaPlayer != null) mediaPlayer.release();
                    mediaPlayer = new MediaPlayer();
                    try {
                        // prepare() loads the file synchronously before start(), and the
                        // completion listener is attached before playback begins.
                        mediaPlayer.setDataSource(voicePath);
                        mediaPlayer.setOnPreparedListener(new VoicePreparedListener(this));
                        mediaPlayer.prepare();
                        mediaPlayer.setOnCompletionListener(new VoiceCompletionListener(this));
                        mediaPlayer.start();

                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // Runs after both branches, so the flag flips between playing and paused on each
                // tap with a local file.
                isPlaying = !isPlaying;

            }
        }
        /**
         * This is also called from onViewRecycled and from other holders. It acts only while the
         * player exists and is actually playing (a recycled row has released its player).
         */
        public final void pausePlayback() {
            // Restores the play icon and cancels the progress updater.
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                playBtn.setImageDrawable(context.getResources().getDrawable(voiceMessage.isSender ?R.drawable.ic_play_white :R.drawable.ic_play_black));
                mediaPlayer.pause();
                progressHandler.removeCallbacks(progressUpdater);
            }
        }

        /**
         * Handed to AudioDownloadTask: once the file is saved (its path is already in the message
         * data) the row is bound again, showing play instead of download.
         */
        public class FileDownloadHolder implements AudioDownloadTask.DownloadListener {
            /**
             * The path argument is not read here; bind reads the path again from the message data.
             */
            public void downloadFinished(String path) {
                loadProgress.setVisibility(View.GONE);
                playBtn.setVisibility(View.VISIBLE);
                bind(voiceMessage);
            }
        }

    }

    /**
     * Photo or video bubble that may carry a price. Media that has a url loads from it and opens
     * in the viewer when tapped. Locked received media shows a thumbnail with a looping lock
     * animation and opens an unlock dialog when tapped.
     */
    public class MediaViewHolder extends MessageViewHolder {
        public final ImageView mediaImg;
        public final ImageView playVideoImg;
        public final TextView centerText;
        public final LinearLayout priceLayout;
        public final TextView priceText;
        public final ImageView seenImg;
        public final ProgressBar mediaProgress;
        public final LottieAnimationView lottieAnim;
        /**
         * The same view as ViewHolder.itemView, kept in a final field of the same name.
         */
        public final View itemView;

        public MediaViewHolder(@NonNull View itemView) {
            super(itemView);
            this.itemView = itemView;
            mediaImg = itemView.findViewById(R.id.ChatMediaItem_imageView);
            playVideoImg = itemView.findViewById(R.id.ChatMediaItem_playVideoImg);
            centerText = itemView.findViewById(R.id.ChatMediaItem_centerTextView);
            priceLayout = itemView.findViewById(R.id.ChatMediaItem_priceLayout);
            priceText = itemView.findViewById(R.id.ChatMediaItem_mediaPriceText);
            seenImg = itemView.findViewById(R.id.ChatMediaItem_seenImg);
            mediaProgress = itemView.findViewById(R.id.ChatMediaITem_progressBar);
            lottieAnim = itemView.findViewById(R.id.ChatMediaItem_lottieAnim);
        }

        @Override
        public void bind(ChatMessage message) {
            super.bind(message);
            super.bindBackground(message);

            int price = message.data.optInt("price");
            String url = message.data.optString("url");

            // With a url, the type comes from its ending; for example, a url ending in mp4 counts
            // as video. Without a url, the stored isVideo flag decides.
            boolean isVideo = url.isEmpty() ? message.data.optBoolean("isVideo") : url.endsWith("mp4");

            String thumb = message.data.optString("thumb");
            int mediaId = message.data.optInt("mediaId");

            if (isVideo) {
                playVideoImg.setVisibility(View.VISIBLE);
            } else playVideoImg.setVisibility(View.GONE);

            // A non-empty url is the loadable case. The empty case shows the locked thumbnail
            // instead.
            if (!url.isEmpty()) {
                // Videos get no spinner, and a failed video load shows no notice text, only the
                // play icon over the image.
                if (!isVideo) mediaProgress.setVisibility(View.VISIBLE);

                Glide.with(context)
                        .load(url)
                        .apply(new RequestOptions()
                                .placeholder(AppUtils.decodeBase64Drawable(context, thumb)))
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                mediaProgress.setVisibility(View.GONE);
                                centerText.setVisibility(View.GONE);
                                return false;
                            }

                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                mediaProgress.setVisibility(View.GONE);
                                if (!isVideo) {
                                    centerText.setVisibility(View.VISIBLE);
                                    centerText.setText(context.getString(R.string.image_not_avilable));
                                }
                                return false;
                            }
                        }).into(mediaImg);


                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(context, MediaViewActivity.class);
                        ArrayList<Object> items = new ArrayList<>();
                        items.add(url);
                        intent.putExtra("data", items);
                        context.startActivity(intent);

                    }
                });
                lottieAnim.setVisibility(View.GONE);
                // The success animation plays once at 0.75 speed, only for the sender and only
                // when showSuccess is set. SuccessHideListener is registered with this holder and
                // message.
                if (message.isSender && message.data.optBoolean("showSuccess")){
                    lottieAnim.setVisibility(View.VISIBLE);
                    lottieAnim.addAnimatorListener(new SuccessHideListener(this,message));
                    lottieAnim.setAnimation("anim/success.json");
                    lottieAnim.setRepeatCount(0);
                    lottieAnim.setSpeed(0.75f);
                    lottieAnim.playAnimation();
                }
            } else {
                // Only a priced message on the receiving side becomes tappable to unlock, and its
                // lock animation repeats without end.
                if (price > 0 && !message.isSender) {
                    itemView.setOnClickListener(v -> showUnlockDialog(price, mediaId, message,isVideo,v));
                    lottieAnim.setVisibility(View.VISIBLE);
                    lottieAnim.setAnimation("anim/locked_anim.json");
                    lottieAnim.setRepeatCount(Animation.INFINITE);
                    lottieAnim.playAnimation();
                }

                // Without a thumb the generic locked_image is shown; otherwise the decoded
                // thumbnail drawable is handed to Glide.
                if (thumb.isEmpty()) {
                    Glide.with(context)
                            .load(R.drawable.locked_image)
                            .into(mediaImg);
                } else {
                    Glide.with(context)
                            .load(AppUtils.decodeBase64Drawable(context, thumb))
                            .into(mediaImg);
                }
            }

            // The sender sees the price and whether the other side has viewed the media. The
            // receiver never sees the price strip.
            if (price > 0) {
                if (message.isSender) {
                    boolean isUserSee = message.data.optBoolean("isUserSee");

                    priceLayout.setVisibility(View.VISIBLE);
                    priceText.setText(String.valueOf(price));
                    seenImg.setImageDrawable(context.getResources().getDrawable(isUserSee ? R.drawable.ic_visibility : R.drawable.ic_hidden));
                } else {
                    priceLayout.setVisibility(View.GONE);
                }
            } else priceLayout.setVisibility(View.GONE);

        }

        /**
         * Opens the payment dialog with the price, media id, partner's userId, message uuid and
         * video flag. HolderCallback wraps this holder for the dialog's result.
         */
        public void showUnlockDialog(int price, int mediaId,ChatMessage message,boolean isVideo, View view) {
            PayForMediaDialog dialog = new PayForMediaDialog(
                    context,
                    new HolderCallback(this),
                    price,mediaId,
                    user.userId,
                    message.uuid,
                    isVideo
            );
            dialog.show();
        }

    }

    /**
     * The welcome row has no data to bind.
     */
    public class WelcomeViewHolder extends RecyclerView.ViewHolder {
        public WelcomeViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    /**
     * Day separator row. Its text is set directly in onBindViewHolder from the message's dayLabel.
     */
    public class TimeViewHolder extends RecyclerView.ViewHolder {
        public TextView timeText;
        public TimeViewHolder(@NonNull View itemView) {
            super(itemView);
            timeText = itemView.findViewById(R.id.ChatTimeItem_textview);
        }
    }
}
