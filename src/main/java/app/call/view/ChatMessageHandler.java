/*
 * Shows incoming call-chat messages in a vertical RecyclerView and sends the user's text messages
 * over the shared socket. handleMessage switches on the integer "type" of each JSON message. Text,
 * gift-icon and emoji messages append a row to messages and notify the adapter. Full gifts and
 * likes only go to the ChatHost. Incoming text may go to the Translator, whose callback writes the
 * result back into the row by its index. Nothing is handled until callInfo is set from outside.
 */
package app.call.view;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.AppUtils;

import io.socket.client.Socket;

import app.adapters.MeetChatAdapter;
import app.net.SocketManager;
import app.net.translate.Translator;

import models.MeetChatItem;
import models.ChatPartner;
import models.GiftItem;

import java.util.ArrayList;
import java.util.Locale;

import live.vego.me.R;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatMessageHandler {

    /**
     * These are the codes carried in a message's "type" field; for chat, gift-icon and emoji, the
     * same number is stored as the row's type.
     */
    private static final int MSG_TYPE_CHAT = 0;
    private static final int MSG_TYPE_GIFT_ICON = 1;
    private static final int MSG_TYPE_EMOJI = 2;
    private static final int MSG_TYPE_GIFT = 3;
    private static final int MSG_TYPE_LIKE = 4;

    public ChatPartner callInfo;
    public ChatHost host;
    public Socket socket;
    public Translator translator;
    public Context context;
    /**
     * The adapter shares this list. Rows are only appended, and each append is followed by
     * notifyItemInserted at the last index.
     */
    public ArrayList<MeetChatItem> messages = new ArrayList<>();
    public MeetChatAdapter adapter;
    public LinearLayoutManager layoutManager;
    public RecyclerView recyclerView;
    public View rootView;
    /**
     * The position is the row index passed to translate. The result is shown under that row's text, so the
     * list must not drop or reorder rows while a translation is pending.
     */
    public Translator.ResultHolder adapterListener = new Translator.ResultHolder() {
        @Override
        public void onSuccess(int position, String translated) {
            messages.get(position).translatedText = translated;
            adapter.notifyItemChanged(position);
        }
    };

    public ChatMessageHandler(Context context, View rootView, ChatHost host) {
        this.context = context;
        this.rootView = rootView;
        this.socket = SocketManager.getInstance().socket;
        this.host = host;

        recyclerView = rootView.findViewById(R.id.CallFrag_chatRecycler);

        layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // Top-to-bottom order with new rows at the end, so the last index is the newest message,
        // which is where scrollToPosition goes.
        layoutManager.setReverseLayout(false);
        layoutManager.setStackFromEnd(false);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(false);

        adapter = new MeetChatAdapter(context, messages);
        recyclerView.setAdapter(adapter);


        // The Translator is given the listener, so its results come back through
        // adapterListener.onSuccess.
        translator = new Translator(context, adapterListener);

    }

    public void handleMessage(JSONObject message) {

        // Messages arriving before callInfo is set are dropped entirely, including gifts and likes
        // that never read it.
        if (callInfo == null) return;

        // optInt gives 0 when "type" is missing or not a number, so such a message is handled as
        // plain text; unknown codes match no case and are ignored.
        int type = message.optInt("type");
        String text;

        // This local is an alias of this.messages, so every case writes to the same list.
        ArrayList<MeetChatItem> messages;
        switch (type) {
            case MSG_TYPE_CHAT:

                text = message.optString("text");

                messages = this.messages;
                MeetChatItem msg = new MeetChatItem();
                msg.type = 0;
                msg.avatarImage = callInfo.profileImage;
                msg.isMyMessage = false;
                msg.text = text;
                messages.add(msg);

                // This is the index of the row just added; with 4 earlier rows it is 4. The
                // translator gets this index so its result lands on this row.
                int index = this.messages.size() - 1;
                adapter.notifyItemInserted(index);
                recyclerView.scrollToPosition(index);

                // Translation runs only when switched on, online and the partner's language differs from the
                // device language. callInfo.language must not be null.
                if (AppUtils.isTranslateEnabled(context) && AppUtils.isOnline(context) && !callInfo.language.equals(Locale.getDefault().getLanguage())) {
                    translator.translate(text, index, null);
                }

                break;
            case MSG_TYPE_GIFT:

                // getString and getInt throw when a key is missing or has the wrong type; the
                // exception is logged and no gift is shown.
                try {
                    String giftIcon = message.getString("giftIcon");
                    int giftPrice = message.getInt("giftPrice");
                    String giftName = message.getString("giftName");
                    String giftUrl = message.getString("giftUrl");

                    GiftItem gift = new GiftItem(giftName, giftPrice, giftUrl, giftIcon);

                    host.showGift(gift);


                } catch (JSONException e) {
                    e.printStackTrace();
                }

                break;
            case MSG_TYPE_GIFT_ICON:
                try {

                    // A missing key aborts before any row is added, so the list and the adapter
                    // stay in step.
                    String giftIcon = message.getString("giftIcon");
                    String giftFull = message.getString("giftUrl");
                    String giftName = message.getString("giftName");

                    messages = this.messages;
                    MeetChatItem chatItem = new MeetChatItem();
                    chatItem.type = 1;
                    chatItem.avatarImage = callInfo.profileImage;
                    chatItem.isMyMessage = false;
                    chatItem.giftName = giftName;
                    // The row's giftUrl holds the small icon, while the payload's full-size
                    // giftUrl goes to showGiftViewer.
                    chatItem.giftUrl = giftIcon;
                    messages.add(chatItem);

                    adapter.notifyItemInserted(this.messages.size() - 1);
                    recyclerView.scrollToPosition(this.messages.size() - 1);

                    host.showGiftViewer(giftFull);
                    host.showNews(giftIcon);


                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case MSG_TYPE_EMOJI:

                try {

                    String emojiUri = message.getString("emojiUri");
                    String emojiName = message.getString("emojiName");

                    messages = this.messages;
                    MeetChatItem emojiItem = new MeetChatItem();
                    emojiItem.type = 2;
                    emojiItem.avatarImage = callInfo.profileImage;
                    emojiItem.isMyMessage = false;
                    emojiItem.emojiName = emojiName;
                    emojiItem.imageUrl = emojiUri;
                    messages.add(emojiItem);

                    // Here the host is told before the adapter is notified; the row is already in
                    // the list either way.
                    host.showEmoji(emojiUri);

                    adapter.notifyItemInserted(messages.size() - 1);
                    recyclerView.scrollToPosition(messages.size() - 1);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            // A like adds no row.
            case MSG_TYPE_LIKE:
                host.showLikeReceived();
                break;

        }
    }

    /**
     * Sends a text to the call partner ("chatMeet" type 0) and adds it at once as the user's own row.
     */
    public void sendText(String text, String roomId) {
        // A JSONException only skips the emit. The local row is still added below, so the user
        // sees the message even if it was not sent.
        try {
            JSONObject object = new JSONObject();
            object.put("type", MSG_TYPE_CHAT);
            object.put("text", text);
            object.put("roomid", roomId);
            socket.emit("chatMeet", object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The user's own rows get no avatar and are never passed to the translator.
        MeetChatItem msg = new MeetChatItem();
        msg.type = 0;
        msg.isMyMessage = true;
        msg.text = text;
        messages.add(msg);
        adapter.notifyItemInserted(messages.size() - 1);
        recyclerView.scrollToPosition(messages.size() - 1);
    }

    /**
     * Implemented by the screen that shows call overlays; handleMessage calls it for gifts, gift
     * icons, emojis and likes.
     */
    public interface ChatHost {

        void showGift(GiftItem gift);

        void showGiftViewer(String imageUrl);

        void showLikeReceived();

        void showEmoji(String uri);

        void showNews(String icon);


    }


}
