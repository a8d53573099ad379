/*
 * Shows one conversation built from the local chat database and keeps it in step with the socket.
 * onCreate reads the user row, the block state and the first page, then wires the header, chat box
 * and panels. Older pages are prepended when the list is scrolled to the top, and new messages are
 * appended with a day row when needed. Own messages are saved, shown and then emitted in that
 * order. The static instance and currentChatUserId let the socket path find this screen. Block,
 * unblock and cancel-friend calls share logTag, so onDestroy can cancel any still pending.
 */
package live.vego.me.Activites;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.AppUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import app.adapters.ChatAdapter;
import app.database.ChatDatabase;
import app.dialog.ChangeChatNameDialog;
import app.dialog.ConfirmBlockDialog;
import app.dialog.LoadingDialog;
import app.dialog.OptionsDialog;
import app.dialog.PickMediaDialog;
import app.dialog.RecordAudioDialog;
import app.dialog.SendMediaPriceDialog;
import app.listener.BaseLocalizedActivity;
import app.listener.ChatAdDismissCallback;
import app.listener.ChatBlockDialogListener;
import app.listener.ChatBlockListener;
import app.listener.ChatBoxCallbacks;
import app.listener.ChatCallbacks;
import app.listener.ChatCancelFriendListener;
import app.listener.ChatDeleteListener;
import app.listener.ChatBlockConfirmListener;
import app.listener.ChatDismissClickListener;
import app.listener.ChatDismissListener;
import app.listener.ChatErrorListener;
import app.listener.ChatCancelFriendErrorListener;
import app.listener.ChatFetchErrorListener;
import app.listener.ChatScrollListener;
import app.listener.ChatUnblockListener;
import app.listener.ChatRenameCallback;
import app.model.SendStatus;
import app.net.SocketManager;
import app.net.request.ApiJsonRequest;
import app.net.request.RequestQueueProvider;
import models.ChatItem;
import models.GiftItem;
import models.IntLabel;
import models.ChatMessage;
import models.StringPair;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Locale;
import java.util.UUID;

import live.vego.me.App;
import live.vego.me.R;
import live.vego.me.utils.volley.Api;
import live.vego.me.wedgit.ChatBoxView;
import live.vego.me.wedgit.emojis.EmojisLayout;
import live.vego.me.wedgit.gifts.GiftsLayout;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One conversation, opened with the "chatId" extra (the other user's id) and optionally
 * "friendId". Messages come from ChatDatabase in pages of 25 with day rows; new ones are stored,
 * shown and sent over the socket "chat" event, whose receipts (msgType 9 delivered, 11 seen) come
 * back through handleSocketMessage.
 */
public class ChatActivity extends BaseLocalizedActivity implements ChatAdapter.ChatActionListener {

    /**
     * Used as the Volley tag on every request this screen queues, so the single cancelAll in
     * onDestroy reaches all of them.
     */
    public final String logTag = ChatActivity.class.getSimpleName();
    /**
     * The open chat, read by the socket message path; 0 while no chat screen exists.
     */
    public static ChatActivity instance;
    /**
     * Set to the opened chatId in onCreate and reset to 0 in onDestroy, but only by the instance
     * that still owns the statics.
     */
    public static int currentChatUserId = 0;

    public ChatItem chatUser;
    /**
     * Starts from the "friendId" extra, and loadChatUser fills it from FRIENDS only while it is 0.
     * Zero means no friendship, so showOptions leaves out the cancel-friend entry.
     */
    public int friendId;
    /**
     * Read once in onCreate. Besides hiding the chat box and call button, it picks which
     * block/unblock label and dialog showOptions offers.
     */
    public boolean isBlocked = false;
    /**
     * Holds stored messages, type 8 day rows and, while a page loads, a null loading row at index
     * 0. Every position passed to the adapter's notify calls is an index into this list. Code that
     * walks it must skip null and type 8.
     */
    public ArrayList<ChatMessage> messages = new ArrayList<>();
    public ChatAdapter chatAdapter;
    public RecyclerView recyclerView;
    public LinearLayoutManager layoutManager;
    public TextView nameText;
    public ImageView profileImg;
    public View backBtn, optionsBtn, videoCallButton;
    public ChatBoxView chatBoxView;
    /**
     * The box's own setEnableFloat is a no-op; the unblock listener calls it.
     */
    public ChatBoxView floatView;
    public EmojisLayout emojisLayout;
    public GiftsLayout giftsLayout;
    public LoadingDialog loadingDialog;
    public PickMediaDialog pickMediaDialog;
    public RequestQueue requestQueue;
    public InterstitialAd interstitialAd;
    /**
     * Created on the thread that builds the activity. onDestroy removes loadMoreRunnable from it,
     * so a delayed page load cannot run after the screen is gone.
     */
    public final Handler handler = new Handler();
    /**
     * Cleared at every exit of loadMoreMessages, so another page can be requested once the current
     * one is in.
     */
    public boolean loadingMore = false;
    /**
     * True once a page holds fewer than 25 stored messages, or no stored message with an id is
     * left to page from.
     */
    public boolean endReached = false;
    /**
     * Kept as one instance because removeCallbacks only matches the same Runnable object that was
     * posted.
     */
    public final Runnable loadMoreRunnable = this::loadMoreMessages;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        // Later code reads SplashActivity.currentUser unchecked (the ad check, the emit payload,
        // gifts), so without a session the screen hands off to SplashActivity and returns before
        // anything else runs.
        if (SplashActivity.currentUser == null) {
            startActivity(new Intent(this, SplashActivity.class));
            finish();
            return;
        }
        int chatId = getIntent().getIntExtra("chatId", 0);
        // Read before loadChatUser, which only looks up friendId in FRIENDS when this extra left
        // it at 0.
        friendId = getIntent().getIntExtra("friendId", 0);
        chatUser = loadChatUser(chatId);
        // Set only after the session check, so a screen that finishes at once never becomes the
        // instance the socket path talks to.
        instance = this;
        currentChatUserId = chatId;
        requestQueue = RequestQueueProvider.getRequestQueue(this);
        loadingDialog = new LoadingDialog(this);

        backBtn = findViewById(R.id.ChatActivity_backBtn);
        backBtn.setOnClickListener(view -> finish());
        profileImg = findViewById(R.id.ChatActivity_profileImg);
        nameText = findViewById(R.id.ChatActivity_nameText);
        optionsBtn = findViewById(R.id.ChatActivity_optionsBtn);
        optionsBtn.setOnClickListener(this::showOptions);
        videoCallButton = findViewById(R.id.ChatActivity_videoCallBtn);
        videoCallButton.setOnClickListener(this::startPrivateCall);
        chatBoxView = findViewById(R.id.ChatActivity_chatBox);
        chatBoxView.setCallback(new ChatBoxCallbacks(this));
        // The same object as chatBoxView, under a second field name.
        floatView = chatBoxView;
        emojisLayout = findViewById(R.id.ChatActivity_emojisLayout);
        emojisLayout.setCallback(emojiCallback);
        giftsLayout = findViewById(R.id.ChatActivity_giftsLayout);
        giftsLayout.setCallback(giftsCallback);
        recyclerView = findViewById(R.id.ChatActivity_recyclerView);

        nameText.setText(chatUser.fullname);
        Glide.with(this).load(chatUser.profileImg).placeholder(R.drawable.loading_img).into(profileImg);

        // A blocked chat still shows its history, but the input box and call button are hidden.
        isBlocked = ChatDatabase.getInstance(this).isBlocked(chatId);
        if (isBlocked) {
            chatBoxView.setVisibility(View.GONE);
            videoCallButton.setVisibility(View.GONE);
        }

        // Offset 0 fetches the first page. loadMoreMessages passes the id of the oldest shown
        // message instead.
        messages = ChatDatabase.getInstance(this).getMessages(chatId, 0);
        // Day rows are not counted. For example, 12 messages over 3 days come back as 15 rows,
        // count as 12, and 12 < 25 marks the end, so no scroll load is attempted.
        endReached = countMessages(messages) < 25;
        chatAdapter = new ChatAdapter(this, this, messages, chatUser);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(chatAdapter);
        // Opens at the bottom, on the newest message.
        if (messages.size() > 0) recyclerView.scrollToPosition(messages.size() - 1);
        recyclerView.addOnScrollListener(new ChatScrollListener(this, layoutManager));

        // Subscribers never load an ad, so interstitialAd stays null and sendText never shows one.
        if (!SplashActivity.currentUser.isSubscribed) loadInterstitialAd();
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(loadMoreRunnable);
        // Drops pending block, unblock and cancel-friend replies, so their listeners do not run
        // against a destroyed screen.
        if (requestQueue != null) requestQueue.cancelAll(logTag);
        // A newer chat screen may already have taken over the statics.
        if (instance == this) {
            instance = null;
            currentChatUserId = 0;
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open emoji or gift panel; only with both hidden does it leave the
        // screen.
        if (emojisLayout.getVisibility() == View.VISIBLE) {
            emojisLayout.hide();
        } else if (giftsLayout.getVisibility() == View.VISIBLE) {
            giftsLayout.hide();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The CHAT_LIST row of the user; a friend without one (opened from the friends list) is read
     * from FRIENDS, and saveMessage adds the chat row with the first message.
     */
    public final ChatItem loadChatUser(int chatId) {
        // Fallback when neither table has the user: empty name and picture, null country.
        ChatItem item = new ChatItem(chatId, "", "", null);
        Cursor cursor = ChatDatabase.getInstance(this).getReadableDatabase().rawQuery(
                "SELECT fullname, profileImg, country FROM CHAT_LIST WHERE userId=? LIMIT 1", new String[]{String.valueOf(chatId)});
        if (cursor.moveToFirst()) {
            item = new ChatItem(chatId, cursor.getString(0), cursor.getString(1), cursor.getString(2));
        }
        cursor.close();
        // This query always runs, even when CHAT_LIST matched, because it is the one place
        // friendId can be found.
        cursor = ChatDatabase.getInstance(this).getReadableDatabase().rawQuery(
                "SELECT friendId, fullname, profile, country FROM FRIENDS WHERE userId=? LIMIT 1", new String[]{String.valueOf(chatId)});
        if (cursor.moveToFirst()) {
            if (friendId == 0) friendId = cursor.getInt(0);
            // The FRIENDS name and picture are used only when CHAT_LIST gave no row or an empty
            // name.
            if (item.fullname.isEmpty()) item = new ChatItem(chatId, cursor.getString(1), cursor.getString(2), cursor.getString(3));
        }
        cursor.close();
        return item;
    }

    /**
     * Stored messages in a page, without the day rows.
     */
    public static int countMessages(ArrayList<ChatMessage> page) {
        int count = 0;
        for (ChatMessage message : page) {
            // Example: a page of [day, msg, msg, day, msg] counts 3. The null loading row is
            // skipped as well.
            if (message != null && message.type != 8) count++;
        }
        return count;
    }

    /**
     * Runs 500 ms after ChatScrollListener put the loading row (null) at the top: the page older
     * than the oldest shown message replaces it. A day row that the page repeats is dropped.
     */
    public final void loadMoreMessages() {
        // Drops the null loading row before reading the list, so it is not counted as content or
        // left above the new page.
        if (messages.size() > 0 && messages.get(0) == null) {
            messages.remove(0);
            chatAdapter.notifyItemRemoved(0);
        }
        ChatMessage oldest = null;
        for (ChatMessage message : messages) {
            // Messages shown from the socket have id 0, so the first one from the top with a
            // stored id is the paging anchor.
            if (message != null && message.type != 8 && message.id > 0) {
                oldest = message;
                break;
            }
        }
        // Nothing on screen has a stored id, so there is no anchor to page from and paging stops.
        if (oldest == null) {
            endReached = true;
            loadingMore = false;
            return;
        }
        ArrayList<ChatMessage> page = ChatDatabase.getInstance(this).getMessages(chatUser.userId, oldest.id);
        endReached = countMessages(page) < 25;
        // The page's last message falls on the same day as the top day row's message, and the page
        // carries its own row for that day. Keeping both would show the day twice. Example: page
        // ends Monday 18:00, oldest shown is Monday 19:00, daysBetween is 0, so the old Monday row
        // at index 0 goes.
        if (page.size() > 0 && messages.size() > 0 && messages.get(0) != null && messages.get(0).type == 8
                && ChatDatabase.daysBetween(page.get(page.size() - 1).time, oldest.time) == 0) {
            messages.remove(0);
            chatAdapter.notifyItemRemoved(0);
        }
        // Prepends the whole page, day rows included, and reports it as one range starting at
        // position 0.
        messages.addAll(0, page);
        chatAdapter.notifyItemRangeInserted(0, page.size());
        loadingMore = false;
    }

    /**
     * Appends a message at the bottom, after a day row when it starts a new day.
     */
    public void addMessage(ChatMessage message) {
        ChatMessage last = null;
        // Scans from the bottom past null and day rows to find the newest real message, which
        // decides whether the new one starts a new day.
        for (int i = messages.size() - 1; i >= 0; i--) {
            ChatMessage m = messages.get(i);
            if (m != null && m.type != 8) {
                last = m;
                break;
            }
        }
        // Taken before any add, so the notified range covers 1 item, or 2 when a day row goes in
        // first.
        int start = messages.size();
        // An empty chat always gets a day row. Otherwise one is added when, say, the last message
        // is from yesterday 23:50 and the new one from 00:05 today.
        if (last == null || ChatDatabase.daysBetween(message.time, last.time) != 0) {
            ChatMessage day = new ChatMessage();
            day.chatId = chatUser.userId;
            day.type = 8;
            day.read = true;
            day.dayLabel = ChatDatabase.getInstance(this).formatDayLabel(message.time);
            messages.add(day);
        }
        messages.add(message);
        chatAdapter.notifyItemRangeInserted(start, messages.size() - start);
        recyclerView.scrollToPosition(messages.size() - 1);
    }

    /**
     * A socket payload from this chat's user, handed on by ChatMessageTask after ChatListFragment
     * stored it: receipts mark the shown message, anything else is shown from the stored row.
     */
    public void handleSocketMessage(JSONObject json) {
        int type = json.optInt("msgType");
        String uuid = json.optString("uuid");
        // Receipts change an existing row instead of adding one. The scan runs from the bottom,
        // and only the first match by uuid is updated.
        if (type == 9 || type == 11) {
            for (int i = messages.size() - 1; i >= 0; i--) {
                ChatMessage m = messages.get(i);
                if (m == null || m.type == 8 || !uuid.equals(m.uuid)) continue;
                if (type == 9) {
                    // A receipt without "status" passes -1.
                    m.setStatus(json.optInt("status", -1));
                } else {
                    try {
                        // Marks the message as seen inside its data object, which the adapter
                        // reads when the row is rebound.
                        m.data.put("isUserSee", true);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                chatAdapter.notifyItemChanged(i);
                break;
            }
            return;
        }
        // Types the list does not store have no row and are not shown.
        JSONObject data = ChatDatabase.getInstance(this).getMessageData(uuid, chatUser.userId);
        if (data == null) return;
        // Shown with id 0, so loadMoreMessages never uses it as the paging anchor. It is built as
        // read and already delivered.
        addMessage(new ChatMessage(0, chatUser.userId, uuid, json.optLong("date"), type, data.toString(), null, false,
                SendStatus.DELEVERED.code, true));
    }

    /**
     * Stores an own message (chat_id is the other user), shows it and sends it.
     */
    public void sendMessage(ChatMessage message) {
        // Own messages are stored as read.
        message.read = true;
        // The database id comes back as a long and is cast to int. It becomes the paging anchor
        // when this message is the oldest shown.
        message.id = (int) ChatDatabase.getInstance(this).saveMessage(message, chatUser);
        // The message must be in the list before emitMessage, which finds its position with
        // indexOf to mark a send failure.
        addMessage(message);
        emitMessage(message);
    }

    /**
     * Sends the "chat" event in the shape the receive side reads ("text" for msgType 1, the
     * message data keys otherwise), addressed with "to". Without a connection the message is
     * marked as failed; the server's msgType 9 receipt marks it delivered.
     */
    public final void emitMessage(ChatMessage message) {
        SocketManager socketManager = SocketManager.getInstance();
        // With no socket, or a disconnected one, nothing is queued. The row shows ERROR, and
        // tapping it goes to onErrorItemClicked, which emits again.
        if (socketManager.socket == null || !socketManager.socket.connected()) {
            message.status = SendStatus.ERROR;
            chatAdapter.notifyItemChanged(messages.indexOf(message));
            return;
        }
        try {
            // Parsing the string form gives a separate object, so removing "path" and adding
            // addressing keys leaves the stored message data unchanged.
            JSONObject payload = new JSONObject(message.data.toString());
            // The local file path of a voice message stays on this device.
            payload.remove("path");
            // Text messages carry their body twice, under the data's own "msg" key and as "text".
            if (message.type == 1) payload.put("text", message.data.optString("msg"));
            payload.put("msgType", message.type);
            payload.put("to", chatUser.userId);
            payload.put("uuid", message.uuid);
            payload.put("date", message.time);
            payload.put("name", SplashActivity.currentUser.fullname);
            // The own picture is kept in the profile's gender field.
            payload.put("profileImg", SplashActivity.currentUser.profileImg);
            // The device language in lower case, for example "en".
            payload.put("lang", Locale.getDefault().getLanguage().toLowerCase());
            socketManager.socket.emit("chat", payload);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void sendText(ChatActivity activity, String text) {
        ChatMessage message = ChatMessage.createTextMessage(activity.chatUser.userId, UUID.randomUUID().toString(),
                System.currentTimeMillis(), text, true);
        activity.sendMessage(message);
        // A loaded ad is shown after the text has already been sent.
        if (activity.interstitialAd != null) {
            activity.interstitialAd.show(activity);
            // Shown once; ChatAdDismissCallback loads the next one when it is closed.
            activity.interstitialAd = null;
        }
    }

    /**
     * Called by UploadResponseListener with the uploaded url, the price set in SendMediaPriceDialog
     * and the blurred preview, sent along as a base64 thumb.
     */
    public static void sendUploadedMedia(ChatActivity activity, String url, int price, Bitmap bitmap) {
        // Without a preview bitmap the message goes out with an empty thumb.
        String thumb = "";
        if (bitmap != null) {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // JPEG at quality 70. NO_WRAP keeps the base64 on one line, so it sits in JSON as a
            // single string.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 70, stream);
            thumb = Base64.encodeToString(stream.toByteArray(), Base64.NO_WRAP);
        }
        ChatMessage message = ChatMessage.createPaidMedia(activity.chatUser.userId, UUID.randomUUID().toString(),
                System.currentTimeMillis(), url, thumb, price, url.endsWith("mp4"), 0, true);
        activity.sendMessage(message);
    }

    /**
     * Scales down to fit maxWidth × maxHeight, keeping the aspect ratio; smaller bitmaps are
     * returned as they are.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int maxWidth, int maxHeight) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Example: 2000x1000 into 800x800 gives ratio min(0.4, 0.8) = 0.4, so 800x400. Math.max(1,
        // …) keeps a very thin image from rounding to a zero side, which createScaledBitmap
        // rejects.
        if (width <= maxWidth && height <= maxHeight) return bitmap;
        float ratio = Math.min((float) maxWidth / width, (float) maxHeight / height);
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(width * ratio)), Math.max(1, Math.round(height * ratio)), true);
    }

    // ChatBoxView buttons (through ChatBoxCallbacks)

    public static void showRecordAudioDialog(ChatActivity activity, View view) {
        new RecordAudioDialog(activity, new ChatCallbacks(activity)).show();
    }

    public static void openMediaPickerClick(ChatActivity activity, View view) {
        // Kept in a field because onActivityResult needs this same dialog, and its captureUri,
        // when the picker or camera returns.
        activity.pickMediaDialog = new PickMediaDialog(activity, new MediaPriceListener(activity));
        activity.pickMediaDialog.show();
    }

    public static void toggleEmojiClick(ChatActivity activity, View view) {
        // The emoji and gift panels exclude each other: opening one hides the other.
        if (activity.emojisLayout.getVisibility() == View.VISIBLE) {
            activity.emojisLayout.hide();
        } else {
            if (activity.giftsLayout.getVisibility() == View.VISIBLE) activity.giftsLayout.hide();
            activity.emojisLayout.show();
        }
    }

    public static void toggleGiftClick(ChatActivity activity, View view) {
        if (activity.giftsLayout.getVisibility() == View.VISIBLE) {
            activity.giftsLayout.hide();
        } else {
            if (activity.emojisLayout.getVisibility() == View.VISIBLE) activity.emojisLayout.hide();
            activity.giftsLayout.show();
        }
    }

    public EmojisLayout.Callback emojiCallback = new EmojisLayout.Callback() {
        @Override
        public void onEmojiSelected(StringPair emoji) {
            emojisLayout.hide();
            // An emoji goes out as an image message carrying emoji.value.
            sendMessage(ChatMessage.createImageMessage(chatUser.userId, UUID.randomUUID().toString(),
                    System.currentTimeMillis(), emoji.value, true));
        }

        @Override
        public void onEmptyAreaClick() {
            emojisLayout.hide();
        }
    };

    /**
     * A user who can demand gifts sends a demand (msgType 10); others send the gift (msgType 4).
     */
    public GiftsLayout.Callback giftsCallback = new GiftsLayout.Callback() {
        @Override
        public void onGiftSelected(GiftItem gift) {
            giftsLayout.hide();
            if (SplashActivity.currentUser.canDemandGifts) {
                sendMessage(ChatMessage.createGiftMessage(chatUser.userId, UUID.randomUUID().toString(),
                        System.currentTimeMillis(), gift, true));
            } else {
                // Sent as a sticker message built from the gift's icon, url, name and price.
                sendGiftMessage(gift.name, gift.price, gift.url, gift.icon);
            }
        }

        @Override
        public void onRechargeClicked() {
            giftsLayout.hide();
            startActivity(new Intent(ChatActivity.this, ChargeActivity.class));
        }

        @Override
        public void onDismiss() {
            giftsLayout.hide();
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results, and results arriving when no media dialog was opened on this screen,
        // are ignored.
        if (resultCode != RESULT_OK || pickMediaDialog == null) return;
        // 250/252 pick an image/video, 251/253 capture one into PickMediaDialog.captureUri.
        if ((requestCode == 250 || requestCode == 252) && data != null && data.getData() != null) {
            // The content Uri is turned into a file path before the dialog sends it.
            pickMediaDialog.sendFile(AppUtils.getFilePathFromUri(this, data.getData()));
        } else if ((requestCode == 251 || requestCode == 253) && pickMediaDialog.captureUri != null) {
            pickMediaDialog.sendFile(pickMediaDialog.captureUri.getPath());
        }
    }

    // ChatAdapter rows

    @Override
    public void onErrorItemClicked(ChatMessage message, int position) {
        // A retry re-emits the same message object with its uuid. It is not saved again, so no
        // second database row is made.
        message.status = SendStatus.SENDING;
        chatAdapter.notifyItemChanged(position);
        emitMessage(message);
    }

    @Override
    public void onItemLongClicked(int position, String msgUuid) {
        // The stored row is deleted by chat and uuid first, then the item leaves the list at the
        // clicked position.
        ChatDatabase.getInstance(this).getWritableDatabase().delete("MESSAGES", "chat_id=? AND msg_uuid=?",
                new String[]{String.valueOf(chatUser.userId), msgUuid});
        messages.remove(position);
        chatAdapter.notifyItemRemoved(position);
    }

    @Override
    public void onCopyClicked(int position, String msgUuid) {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // Copies the data's "msg" value, which is empty for messages without one.
        clipboard.setPrimaryClip(ClipData.newPlainText("msg", messages.get(position).data.optString("msg")));
        Toast.makeText(this, getString(R.string.textCopied), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void sendGiftMessage(String giftName, int giftPrice, String giftUrl, String giftIcon) {
        // The price is sent as a string.
        sendMessage(ChatMessage.createStickerMessage(chatUser.userId, UUID.randomUUID().toString(), System.currentTimeMillis(),
                giftIcon, giftUrl, giftName, String.valueOf(giftPrice), true));
    }

    // Header actions

    public final void startPrivateCall(View view) {
        // Without the camera, microphone and storage grants the call is not started, and a
        // permission dialog opens instead.
        if (!App.canStartCall(this)) {
            App.onCallNotAllowed(this);
            return;
        }
        Intent intent = new Intent(ChatActivity.this, MeetActivity.class);
        intent.putExtra("isPrivateCall", true);
        intent.putExtra("isCaller", true);
        intent.putExtra("userId", chatUser.userId);
        intent.putExtra("fullname", chatUser.fullname);
        intent.putExtra("profileImg", chatUser.profileImg);
        // REORDER_TO_FRONT brings a running MeetActivity forward instead of starting a second one.
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
        overridePendingTransition(R.anim.fad_in_activity, R.anim.fad_out_activity);
    }

    /**
     * Rename, delete, block or unblock, and cancel the friendship when there is one.
     */
    public final void showOptions(View view) {
        // The order of entries fixes the positions the click handler tests. The cancel-friend
        // entry exists, as position 3, only when friendId is non-zero.
        ArrayList<IntLabel> options = new ArrayList<>();
        options.add(new IntLabel(getString(R.string.changeChatName), R.drawable.ic_edit_option));
        options.add(new IntLabel(getString(R.string.deleteChat), R.drawable.ic_trash_option));
        options.add(new IntLabel(getString(isBlocked ? R.string.unblockUser : R.string.blockUser), R.drawable.ic_block_option));
        if (friendId != 0)
            options.add(new IntLabel(getString(R.string.cancelFriend), R.drawable.ic_cancel_friend_option));
        new OptionsDialog(this, options, position -> {
            if (position == 0) {
                new ChangeChatNameDialog(this).showWithName(chatUser.fullname, new ChatRenameCallback(this));
            } else if (position == 1) {
                new AlertDialog.Builder(this)
                        .setMessage(R.string.confirmDeleteChat)
                        .setPositiveButton(R.string.deleteChat, new ChatDeleteListener(this))
                        .setNegativeButton(R.string.cancel, new ChatDismissListener(this))
                        .show();
            } else if (position == 2) {
                if (isBlocked) {
                    // Unblocking is confirmed through ConfirmBlockDialog and then goes straight to
                    // unblockUser.
                    new ConfirmBlockDialog(this).showUnblock(chatUser.fullname, this::unblockUser);
                } else {
                    new ConfirmBlockDialog(this).showBlock(chatUser.fullname, new ChatBlockConfirmListener(this));
                }
            } else if (position == 3) {
                new AlertDialog.Builder(this)
                        .setMessage(R.string.confirmCancelFriend)
                        .setPositiveButton(R.string.cancelFriend, new ChatBlockDialogListener(this))
                        .setNegativeButton(R.string.cancel, new ChatDismissClickListener(this))
                        .show();
            }
        }).show();
    }

    /**
     * Posts {"blockId"} to sendBlock; ChatBlockListener stores the block and closes the chat.
     */
    public static void blockUser(ChatActivity activity) {
        JSONObject jsonBody = new JSONObject();
        try {
            // The other user's id from the loaded chat row is what gets blocked.
            jsonBody.put("blockId", activity.chatUser.userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiJsonRequest request = new ApiJsonRequest(activity, Request.Method.POST, Api.sendBlockAction, jsonBody,
                new ChatBlockListener(activity), new ChatErrorListener(activity));
        request.setTag(activity.logTag);
        // The loading dialog is shown before the request is queued, so it is up for the whole
        // round trip.
        activity.loadingDialog.show();
        activity.requestQueue.add(request);
    }

    /**
     * Posts {"blockId"} to unBlock; ChatUnblockListener reads the id back from this body.
     */
    public final void unblockUser() {
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("blockId", chatUser.userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiJsonRequest request = new ApiJsonRequest(this, Request.Method.POST, Api.unBlockAction, jsonBody,
                new ChatUnblockListener(this, jsonBody), new ChatFetchErrorListener(this));
        request.setTag(logTag);
        loadingDialog.show();
        requestQueue.add(request);
    }

    /**
     * Posts {"friendId"} to cancelFriend; ChatCancelFriendListener removes the chat and the
     * friend row and closes the chat.
     */
    public static void disableFriends(ChatActivity activity) {
        JSONObject jsonBody = new JSONObject();
        try {
            // Only reachable from showOptions while friendId is non-zero.
            jsonBody.put("friendId", activity.friendId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiJsonRequest request = new ApiJsonRequest(activity, Request.Method.POST, Api.cancelFriendAction, jsonBody,
                new ChatCancelFriendListener(activity), new ChatCancelFriendErrorListener(activity));
        request.setTag(activity.logTag);
        activity.loadingDialog.show();
        activity.requestQueue.add(request);
    }

    // Ad

    public final void loadInterstitialAd() {
        // Cleared first, so sendText cannot show an old ad while the next one is loading.
        interstitialAd = null;
        InterstitialAd.load(this, Api.getDecodedInId(), new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // After a failed load nothing is retried here, so no ad appears until another load
                // is started.
                interstitialAd = null;
            }

            @Override
            public void onAdLoaded(InterstitialAd ad) {
                interstitialAd = ad;
                // ChatAdDismissCallback handles the close of this ad, which leads to
                // reloadInterstitialAd.
                interstitialAd.setFullScreenContentCallback(new ChatAdDismissCallback(ChatActivity.this));
            }
        });
    }

    public static void reloadInterstitialAd(ChatActivity activity) {
        // No new ad is requested for a screen that is already finishing.
        if (!activity.isFinishing()) activity.loadInterstitialAd();
    }

    /**
     * Handed to PickMediaDialog and on to SendMediaPriceDialog; UploadResponseListener reaches the
     * activity through it.
     */
    public static class MediaPriceListener implements SendMediaPriceDialog.MediaPriceCallback {
        /**
         * The activity this listener was created for. The upload path reaches the screen through
         * it.
         */
        public final ChatActivity activity;

        public MediaPriceListener(ChatActivity activity) {
            this.activity = activity;
        }
    }
}
