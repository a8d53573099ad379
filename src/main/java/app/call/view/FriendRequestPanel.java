/*
 * Wires the call screen's friend-request button and accept button to "friendship" socket events.
 * Type 0 sends a request to the partner and type 1 accepts one; both carry the room id and the
 * partner's user id from callInfo. saveFriend and sendGreeting write to the local ChatDatabase: a
 * FRIENDS row for the partner, and a new chat with one "Hi" message. callInfo is set from outside.
 * The button handlers do nothing while it is null, but the two database methods read it without
 * checking.
 */
package app.call.view;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.Toast;

import io.socket.client.Socket;

import app.net.SocketManager;
import app.database.ChatDatabase;
import app.model.SendStatus;

import models.ChatItem;
import models.ChatPartner;
import models.ChatMessage;

import app.util.SharedHelpers;

import java.util.Locale;
import java.util.UUID;

import live.vego.me.App;
import live.vego.me.R;

import org.json.JSONException;
import org.json.JSONObject;

public class FriendRequestPanel {

    public final Context context;
    public Socket socket;
    public final LinearLayout friendRequestButton;
    public final LinearLayout friendRequestLayout;
    public final View acceptButton;
    public ChatPartner callInfo;
    public Handler handler = new Handler();
    /**
     * Undoes what sendFriendRequest does to the button by making it visible and enabled again.
     */
    public Runnable showButtonTask = new Runnable() {
        @Override
        public void run() {
            friendRequestButton.setVisibility(View.VISIBLE);
            friendRequestButton.setEnabled(true);
        }
    };

    public FriendRequestPanel(Context context, View view) {

        this.context = context;
        socket = SocketManager.getInstance().socket;

        friendRequestButton = view.findViewById(R.id.CallFrag_friendRequestBtn);
        friendRequestButton.setOnClickListener(v -> sendFriendRequest());

        friendRequestLayout = view.findViewById(R.id.CallFrag_friendReciveLayout);
        acceptButton = view.findViewById(R.id.CallFrag_acceptFriendRequestBtn);

        acceptButton.setOnClickListener(v -> acceptRequest());


    }

    /**
     * Stores the call partner as a friend. The "friendId" column gets friendId and "userId" gets the
     * partner's id. CONFLICT_IGNORE keeps an existing row rather than replacing it.
     */
    public final void saveFriend(int friendId) {
        int userId = callInfo.userId;
        String friendName = callInfo.fullname;
        String avatar = callInfo.profileImage;
        String country = callInfo.country;
        long friendDate = System.currentTimeMillis();

        boolean isAgent = callInfo.isAgent;

        String flag = App.getFlagUrl(country);
        String countryName = new Locale("", country).getDisplayCountry(Locale.US);

        SQLiteDatabase db = ChatDatabase.getInstance(context).getWritableDatabase();

        ContentValues contentValues = new ContentValues();

        contentValues.put("friendId", friendId);
        contentValues.put("userId", userId);
        contentValues.put("fullname", friendName);
        contentValues.put("date", friendDate);
        contentValues.put("profile", avatar);
        contentValues.put("country", country);
        contentValues.put("isAgent", isAgent);

        // With CONFLICT_IGNORE the insert returns -1 instead of throwing when a constraint blocks
        // the row.
        db.insertWithOnConflict("FRIENDS", null, contentValues, SQLiteDatabase.CONFLICT_IGNORE);


    }

    public final void sendGreeting() {


        ChatItem chat = new ChatItem(callInfo.userId, callInfo.fullname, callInfo.profileImage,
                callInfo.country);

        // The id from insertChat decides the greeting: only a positive id adds the message, and
        // otherwise nothing more is written.
        long chatId = ChatDatabase.getInstance(context).insertChat(chat);

        if (chatId > 0) {
            ChatDatabase database = ChatDatabase.getInstance(context);
            ChatMessage message = new ChatMessage();
            message.type = 12;
            // The message is filed under the partner's user id as chatId, with a fresh UUID, the
            // current time, unread and delivered status.
            message.chatId = callInfo.userId;
            message.uuid = UUID.randomUUID().toString();
            message.time = System.currentTimeMillis();
            try {
                // A JSONException here is logged, and the message is still saved without its text.
                message.data.put("msg", "Hi");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            message.read = false;
            message.status = SendStatus.DELEVERED;
            database.saveMessage(message, chat);
        }


    }

    public final void acceptRequest() {

        // Returns silently when offline or before callInfo is set; unlike sendFriendRequest, it
        // shows no toast.
        if (!socket.connected() || callInfo == null) return;

        // The button is disabled first so a second tap can't send another accept; nothing in this
        // class enables it again.
        acceptButton.setEnabled(false);


        /*
        *
        * animating the accept/reject layout out
        * */

        int outAnim = App.isRtl(context) ? R.anim.exit_from_left : R.anim.exit_from_right;

        // The exit animation is chosen by layout direction.
        Animation outAnimation = AnimationUtils.loadAnimation(context, outAnim);
        outAnimation.setAnimationListener(new FriendPanelAnimListener(this));
        // The layout is hidden only when the animation ends, through FriendPanelAnimListener. The
        // accept is emitted right away, without waiting for the animation.
        friendRequestLayout.startAnimation(outAnimation);


        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("roomid", callInfo.roomId);
            jsonObject.put("type", 1); // 1 for accept
            jsonObject.put("peerId", callInfo.userId);
            socket.emit("friendship", jsonObject);

        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    public final void sendFriendRequest() {

        if (!socket.connected() || callInfo == null) {
            SharedHelpers.showToast(context, R.string.checkInternetConnection, context, Toast.LENGTH_SHORT);
            return;
        }


        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("peerId", callInfo.userId);
            jsonObject.put("type", 0);  // 0 means add to friend list
            jsonObject.put("roomid", callInfo.roomId);

            // The button stays disabled after the pending indicator hides, until showButtonTask
            // runs.
            friendRequestButton.setEnabled(false);
            // This assumes the button has at least two children; the one at index 1 is shown while
            // the request is pending.
            View view = friendRequestButton.getChildAt(1);
            view.setVisibility(View.VISIBLE);

            // A new Handler is made here rather than using the handler field. Both post to the
            // looper of the thread that created them.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    friendRequestButton.getChildAt(1).setVisibility(View.GONE);
                }
            }, 5000);

            socket.emit("friendship", jsonObject);

        } catch (JSONException e) {
            e.printStackTrace();
        }


    }
}
