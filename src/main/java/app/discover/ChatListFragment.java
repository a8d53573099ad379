/*
 * Receives chat socket events, turns them into stored messages and notifications, and shows the
 * list of conversations with each one's latest message and unread count. Payloads arrive through
 * the "chat" listener added in subscribeToChatEvents. Payloads from blocked senders are dropped.
 * The rest are wrapped in a ChatMessageTask and posted to a Handler, which routes each one to
 * updateDeliveryStatus, markMessageSeen or handleIncomingMessage. The constructor loads the list
 * from the database, totals unread counts for the navigation bar and registers the listeners, so
 * MainActivity.instance must already be set. Static state such as ChatActivity.currentChatUserId,
 * MainActivity.tabIndex and MeetActivity.isRunning decides whether a message is marked read,
 * updated in an open chat or notified.
 */
package app.discover;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.SharedHelpers;
import com.bumptech.glide.Glide;
import app.util.AppUtils;

import app.adapters.ChatListAdapter;
import app.database.ChatDatabase;
import listeners.ChatListCallback;
import app.model.SendStatus;
import models.ChatItem;
import models.ChatMessage;
import app.net.translate.Translator;
import app.net.SocketManager;


import java.util.ArrayList;
import java.util.Locale;
import java.util.UUID;

import live.vego.me.Activites.ChatActivity;
import live.vego.me.Activites.FriendsListActivity;
import live.vego.me.Activites.MainActivity;
import live.vego.me.Activites.MeetActivity;
import live.vego.me.R;

import org.json.JSONException;
import org.json.JSONObject;
import io.socket.emitter.Emitter;
import java.util.concurrent.ConcurrentLinkedQueue;

public class ChatListFragment extends Fragment {

    /**
     * Read from the static field when the field initializers run, before the constructor body.
     * When it is null the constructor stops early, leaving chatList and context null.
     */
    public final MainActivity mainActivity = MainActivity.instance;
    public View rootView;
    public RecyclerView recyclerView;
    public ChatListAdapter adapter;
    /**
     * Built in a field initializer, so the callback holds this fragment from construction on.
     */
    public ChatListCallback callback = new ChatFragmentListener(this);
    public ArrayList<ChatItem> chatList;
    public ImageView friendsBtn;
    /**
     * Set by the constructor and cleared in onDestroy, so it is null after the fragment is
     * destroyed.
     */
    public static ChatListFragment instance;
    /**
     * Sum of unreadCount over chatList and shown on the navigation bar. removeChat lowers it when
     * a row with unread messages goes.
     */
    public int unreadTotal;
    public LinearLayout emptyChatLayout;
    public Context context;

    /**
     * Loads the stored data JSON for the message matched by uuid and sender, sets isUserSee and
     * writes it back. A missing uuid or from throws JSONException from getString, which is caught,
     * so nothing changes. No stored message also means no change.
     */
    public static void markMessageSeen(Context context, JSONObject json) {
        try {
            String uuid = json.getString("uuid");
            int from = json.getInt("from");
            JSONObject data = ChatDatabase.getInstance(context).getMessageData(uuid, from);
            if (data != null) {
                data.put("isUserSee", true);
                ChatDatabase.getInstance(context).updateMessageData(from, uuid, data);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns one socket payload into a ChatMessage by msgType, stores it with its sender's chat entry
     * and may show a notification. Unknown types return before anything is saved.
     */
    public static void handleIncomingMessage(Context context, JSONObject json) {
        // Every opt call falls back to 0 or an empty string, so a payload without msgType has type
        // 0 and reaches the final else, which returns.
        int type = json.optInt("msgType");
        int from = json.optInt("from");
        String msg = json.optString("text");
        String url = json.optString("src"), uuid = json.optString("uuid");
        long date = json.optLong("date");
        String giftIcon = json.optString("giftIcon");
        String giftUrl = json.optString("giftUrl");
        String giftName = json.optString("giftName");
        int giftPrice = json.optInt("giftPrice");
        String name = json.optString("name");
        String profileImg = json.optString("profileImg");

        ChatMessage message;
        if (type == 1) {
            // text, translated when it comes in another language
            String originLang = json.optString("lang", "en");
            message = ChatMessage.createTextMessage(from, uuid, date, msg, false);
            if (AppUtils.isTranslateEnabled(context)) {
                if (!Locale.getDefault().getLanguage().toLowerCase().equals(originLang)) {

                    // The callback writes a non-empty translation into the MESSAGES row matched by
                    // chat id and uuid. If that chat is open, it also sets the translation on the
                    // matching in-memory message.
                    new Translator(context, new Translator.TranslateCallback() {
                        @Override
                        public void onTranslated(ChatMessage message, String translated) {
                            if (!translated.isEmpty()) {
                                SQLiteDatabase db = ChatDatabase.getInstance(context).getWritableDatabase();
                                int id = message.chatId;
                                String uuid = message.uuid;
                                ContentValues cv = new ContentValues();
                                cv.put("msg_translate", translated);
                                db.update("MESSAGES", cv, "chat_id=? AND msg_uuid=?",
                                        new String[]{String.valueOf(id), uuid});
                                if (ChatActivity.currentChatUserId == message.chatId && ChatActivity.instance != null) {
                                    int size = ChatActivity.instance.messages.size();
                                    // Scans the open chat's list from its last position backwards
                                    // and redraws only the first row whose uuid matches.
                                    for (; size-- > 0; ) {
                                        ChatMessage m = ChatActivity.instance.messages.get(size);
                                        // The loading row (null) and day rows (type 8) carry no uuid.
                                        if (m == null || m.type == 8) continue;
                                        if (m.uuid.equals(message.uuid)) {
                                            m.translation = translated;
                                            if (ChatActivity.instance.chatAdapter != null)
                                                ChatActivity.instance.chatAdapter.notifyItemChanged(size);
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }).translate(msg, 0, message);
                }
            }
        } else if (type == 3) {
            message = ChatMessage.createImageMessage(from, uuid, date, url, false);
        } else if (type == 4) {
            message = ChatMessage.createStickerMessage(from, uuid, date, giftIcon, giftUrl, giftName, String.valueOf(giftPrice), false);
        } else if (type == 10) {
            // Gift messages are built by hand: the gift fields go into data, the message is marked
            // as received rather than sent, and its status is set to delivered.
            message = new ChatMessage();
            message.type = 10;
            message.chatId = from;
            message.uuid = uuid;
            message.time = date;
            try {
                message.data.put("giftIcon", giftIcon);
                message.data.put("giftName", giftName);
                message.data.put("giftPrice", giftPrice);
                message.data.put("giftUrl", giftUrl);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            message.isSender = false;

            message.status = SendStatus.DELEVERED;
        } else if (type == 7) {
            message = ChatMessage.createCallLog(from, uuid, date, -1, 0, 0);
        } else if (type == 2) {
            String tempUrl = json.optString("url");
            String thumb = json.optString("thumb");
            message = ChatMessage.createVideoMessage(from, uuid, date, thumb, tempUrl, false);
        } else if (type == 6) {
            String tempUrl = json.optString("url");
            String thumb = json.optString("thumb");
            int price = json.optInt("price");
            int mediaId = json.optInt("mediaId");
            boolean isVideo;
            // With a url the video flag comes from its ending, so a url ending in "mp4" is a
            // video. Without one, the payload's isVideo flag is used instead.
            if (tempUrl.isEmpty()) {
                isVideo = json.optBoolean("isVideo");
            } else {
                isVideo = tempUrl.endsWith("mp4");
            }
            message = ChatMessage.createPaidMedia(from, uuid, date, tempUrl, thumb, price, isVideo, mediaId, false);
        } else if (type == 5) {
            String tempUrl = json.optString("url");
            long duration = json.optLong("duration");

            message = ChatMessage.createAudioMessage(from, uuid, date, tempUrl, null, duration, false);
        } else {
            // Unknown types return before anything is saved or notified.
            return;
        }
// A message arriving from the conversation that is open is stored as already read, so it never
// counts toward unread totals.
if(from == ChatActivity.currentChatUserId){
message.read = true;
}
        // Carries the sender's name and image from the payload so saveMessage gets them together
        // with the message.
        ChatItem chatItem = new ChatItem(from,name,profileImg,null);
        ChatDatabase.getInstance(context).saveMessage(message,chatItem);

        int friendId = json.optInt("from");
        String imgUrl = json.optString("profileImg");
        // Queued payloads, marked by an isQueue key, are stored but never notified.
        if (json.has("isQueue"))  return;
        Log.e("sssssssss", (MainActivity.tabIndex == 2) + "      " + (ChatActivity.currentChatUserId == 0) + " " + !MeetActivity.isRunning);
        // notify unless the chat list or this conversation is on screen
        if(MainActivity.tabIndex != 2 || ChatActivity.currentChatUserId !=0|| MeetActivity.isRunning){

            // Inside that case, the open conversation's own sender is skipped unless MeetActivity
            // is running. With user 5 open and a message from 7, a notification is built; the same
            // message with user 7 open gets none.
            if (ChatActivity.currentChatUserId != friendId || MeetActivity.isRunning) {
                // Loads the sender's avatar with the application context as a bitmap and hands it,
                // along with the payload, to NotificationImageTarget.
                Glide.with(context.getApplicationContext())
                        .asBitmap()
                        .load(imgUrl)
                        .into(new NotificationImageTarget(context, json));
                Log.e("sssssssss", (ChatActivity.currentChatUserId == friendId) + "      " + !MeetActivity.isRunning);
            }
        }

    }

    /**
     * Writes the payload's status into msg_is_delevered of the row matched by sender and uuid. A
     * missing status is stored as -1, and when no row matches nothing changes.
     */
    public static void updateDeliveryStatus(Context context, JSONObject json) {
        int status = json.optInt("status", -1);
        String uuid = json.optString("uuid");
        int from = json.optInt("from");
        SQLiteDatabase db = ChatDatabase.getInstance(context).getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("msg_is_delevered", status);
        db.update("MESSAGES", cv, "chat_id=? AND msg_uuid=?",
                new String[]{String.valueOf(from), uuid});
    }

    /**
     * Refreshes the preview and time of the first list row for the message's chat and redraws only
     * that row. A message for a chat that is not in the list changes nothing.
     */
    public void onMessageUpdated(ChatMessage message2) {
        for (int i = 0; i < chatList.size(); i++) {
            ChatItem item = chatList.get(i);
            if (item.userId == message2.chatId) {
                item.lastMessage = ChatDatabase.getMessagePreview(context, message2.type, message2.data.toString());
                item.lastTime = ChatDatabase.formatTimestamp(context, message2.time);
                if (adapter != null) adapter.notifyItemChanged(i);

                break;
            }
        }
    }

    /**
     * Runs the task on the handler's thread instead of the caller's.
     */
    public static void postToHandler(Handler handler, Context context, JSONObject json) {
        ChatMessageTask task = new ChatMessageTask(json, context);
        handler.post(task);
    }

    /**
     * Builds a payload from sender -1 with msgType 2, so handleIncomingMessage stores the link as
     * a video message's url. It is then posted on the main looper like a socket payload.
     */
    public static void postSystemLink(Context context, String link) {
        try {
            JSONObject object = new JSONObject();
            object.put("name", context.getString(R.string.notification_system));
            // Both system payloads use a bundled asset as the avatar that the notification loads.
            object.put("profileImg", "file:///android_asset/notification_icon_chat.png");
            object.put("from", -1);
            object.put("msgType", 2);
            long now = System.currentTimeMillis();
            object.put("date", now);
            object.put("uuid", UUID.randomUUID().toString());
            object.put("url", link);
            object.put("lang", Locale.getDefault().getLanguage().toLowerCase());
            android.os.Handler handler = new android.os.Handler(Looper.getMainLooper());
            postToHandler(handler, context, object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as postSystemLink but with msgType 1 and the given string as text. Its lang is the
     * device language, so no translation is started.
     */
    public static void postSystemText(Context context, String link) {
        try {
            JSONObject object = new JSONObject();
            object.put("name", context.getString(R.string.notification_system));
            object.put("profileImg", "file:///android_asset/notification_icon_chat.png");
            object.put("from", -1);
            object.put("msgType", 1);
            long now = System.currentTimeMillis();
            object.put("date", now);
            object.put("uuid", UUID.randomUUID().toString());
            object.put("text", link);
            object.put("lang", Locale.getDefault().getLanguage().toLowerCase());
            android.os.Handler handler = new android.os.Handler(Looper.getMainLooper());
            postToHandler(handler, context, object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing while the SocketManager has no socket.
     */
    public static void subscribeToChatEvents(Context context, Handler handler) {
        SocketManager.ChatTarget callback = new SocketManager.ChatTarget() {
            @Override
            public void onMessage(JSONObject json) {
                int fromId = json.optInt("from");
                // Blocked senders are dropped before anything is stored, receipts included.
                if (!ChatDatabase.getInstance(context).isBlocked(fromId)) {
                    postToHandler(handler, context, json);
                }
            }
        };
        SocketManager instance = SocketManager.getInstance();
        if (instance.socket != null) {
            // register the "chat" listener only once
            // Registering more than once would store and notify every message twice; the check
            // uses the socket's own listeners for "chat".
            boolean contains = instance.socket.hasListeners("chat");
            if (!contains) {
                // Every "chat" event goes through handleQueueMessage with the callback above.
                instance.socket.on("chat", json -> instance.handleQueueMessage(callback, json));
                // Added together with "chat", so only one listener asks for the queued messages
                // on connect.
                instance.socket.on("connect", ChatListFragment::requestChatQueue);
                // A socket that connected before these listeners were added gets no "connect" event.
                if (instance.socket.connected()) requestChatQueue(null);
            }
        }
    }

    /**
     * Ignores args and asks the server for queued chat messages. It is also called directly with
     * null.
     */
    public static void requestChatQueue(Object[] args) {
        SocketManager.getInstance().socket.emit("getChatQueue");
    }

    /**
     * Passes the user string to the fragment under the key "id".
     */
    public static ChatListFragment newInstance(String user) {
        Bundle args = SharedHelpers.createBundle("id", user);
        ChatListFragment frag = new ChatListFragment();
        frag.setArguments(args);
        return frag;
    }

    public ChatListFragment() {
        super();
        if (mainActivity == null) {
            return;
        }
        instance = this;
        ChatDatabase dc = ChatDatabase.getInstance(mainActivity);
        SQLiteDatabase database = dc.getReadableDatabase();
        // One row per CHAT_LIST entry. The LEFT JOIN keeps chats that have no messages, and
        // MAX(msg_date) picks the latest message; in SQLite, the bare msg_data and msg_type then
        // come from that same row. The subquery counts messages with msg_is_readed = 0, and rows
        // are ordered newest first.
        Cursor cursor = database.rawQuery(
                "SELECT c.userId,c.fullname,c.profileImg,c.country," +
                        "m.msg_data," +
                        "MAX(m.msg_date) as msg_date," +
                        "m.msg_type," +
                        "(SELECT COUNT(*) FROM MESSAGES WHERE chat_id = c.userid AND msg_is_readed = 0) AS unreaded" +
                        " FROM CHAT_LIST c" +
                        " LEFT JOIN MESSAGES m on chat_id = userId" +
                        " GROUP BY c.userid" +
                        " ORDER BY m.msg_date DESC"
                , null);
        cursor.moveToFirst();
        ArrayList<ChatItem> chats = new ArrayList<>();
        while (!cursor.isAfterLast()) {
            long ts = cursor.getLong(cursor.getColumnIndex("msg_date"));
            String time = ChatDatabase.formatTimestamp(dc.context, ts);
            int msgType = cursor.getInt(cursor.getColumnIndex("msg_type"));
            String msgData = cursor.getString(cursor.getColumnIndex("msg_data"));
            String message = ChatDatabase.getMessagePreview(dc.context, msgType, msgData);
            chats.add(new ChatItem(cursor.getInt(cursor.getColumnIndex("userId")),
                    cursor.getString(cursor.getColumnIndex("fullname")),
                    cursor.getString(cursor.getColumnIndex("profileImg")),
                    cursor.getString(cursor.getColumnIndex("country")),
                    message, time, cursor.getInt(cursor.getColumnIndex("unreaded"))
            ));
            cursor.moveToNext();
        }
        cursor.close();
        chatList = chats;
        // Registers this fragment with the database as its chatFragment.
        ChatDatabase.getInstance(mainActivity).chatFragment = this;

        // Two chats with 2 and 3 unread give a total of 5 on the navigation bar.
        unreadTotal = 0;
        for (int i = 0; i < chatList.size(); i++) {
            ChatItem item = chatList.get(i);
            if(item != null){
                unreadTotal += item.unreadCount;
            }
        }
        mainActivity.navigationBar.setChatNotification(unreadTotal);
        // Uses MainActivity.instance, not the context passed to onAttach, for all later launches,
        // toasts and database calls.
        context = MainActivity.instance;
        // A Handler built without a looper uses the looper of the thread running this constructor.
        subscribeToChatEvents(context, new android.os.Handler());
        Locale.getDefault().getLanguage().toLowerCase();
    }

    /**
     * Takes the chat's unread count off the total, removes its row and redraws the list. Shows the
     * empty layout once the list is empty, then deletes the chat from the database and shows a
     * toast. The delete and the toast run even when no row matched.
     */
    public void removeChat(int id) {
        for (int i = 0; i < chatList.size(); i++) {
            ChatItem item = chatList.get(i);
            if (item.userId == id) {
                if (item.unreadCount > 0) {
                    unreadTotal -= item.unreadCount;
                    mainActivity.navigationBar.setChatNotification(unreadTotal);
                }
                chatList.remove(i);
                if (adapter != null) adapter.notifyItemRemoved(i);
                break;
            }
        }
        // emptyChatLayout is only set in onCreateView, so before that only the list and database
        // change.
        if (chatList.size() == 0 && emptyChatLayout != null) {
            emptyChatLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
        ChatDatabase.getInstance(context).deleteChat(id);
        String msg = context.getString(R.string.chatIsDeleted);

        AppUtils.showToast(context, msg);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_chat_list, container, false);
        // The adapter shares the same chatList instance, so removeChat and onMessageUpdated change
        // what it shows.
        adapter = new ChatListAdapter(context, callback, chatList, new ChatListItemListener(this));

        recyclerView = rootView.findViewById(R.id.ChatListFrag_RecyclerView);
        emptyChatLayout = rootView.findViewById(R.id.ChatListFrag_emptyChatLayout);
        friendsBtn = rootView.findViewById(R.id.ChatListFrag_friendsBtn);
        friendsBtn.setOnClickListener(this::onFriendsClick);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // chatList is null only when the constructor returned early. Then the hosting activity is
        // finished if there is one.
        if (chatList == null ) {
            if(getContext() == null){
                return rootView;
            }else ((Activity) getContext()).finish();
        }
        if (chatList != null && chatList.size() == 0) {
            emptyChatLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
        return rootView;
    }

    public void onFriendsClick(View view) {
        Intent intent = new Intent(context,FriendsListActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        instance = null;
    }

    /**
     * The adapter's callback, holding this fragment for the chat row click listener.
     */
    public static class ChatFragmentListener implements ChatListCallback {
        /**
         * The fragment the chat row listener is tied to.
         */
        public final ChatListFragment fragment;

        public ChatFragmentListener(ChatListFragment fragment) {
            this.fragment = fragment;
        }
    }
}
