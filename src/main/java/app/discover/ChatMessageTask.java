/*
 * Runs one socket payload on whatever thread its Handler uses. Delivery updates (msgType 9) and
 * seen receipts (11) update the stored message, and every other type goes to
 * handleIncomingMessage. In each case, if the sender's conversation is open in ChatActivity, the
 * payload is also passed there to update the screen.
 */
package app.discover;

import android.content.Context;

import live.vego.me.Activites.ChatActivity;

import org.json.JSONObject;

public class ChatMessageTask implements Runnable {

    private final JSONObject json;
    private final Context context;

    public ChatMessageTask(JSONObject json, Context context) {

        this.json = json;
        this.context = context;
    }

    @Override
    public void run() {
        int type = json.optInt("msgType");
        int from = json.optInt("from");
        // delivery status update
        if (type == 9) {
            ChatListFragment.updateDeliveryStatus(context, json);
            if (ChatActivity.currentChatUserId == from && ChatActivity.instance != null)
                ChatActivity.instance.handleSocketMessage(json);
            return;
        }
        // seen receipt
        if (type == 11) {
            ChatListFragment.markMessageSeen(context, json);
            if (ChatActivity.currentChatUserId == from && ChatActivity.instance != null)
                ChatActivity.instance.handleSocketMessage(json);
            return;
        }
        ChatListFragment.handleIncomingMessage(context, json);
        if (ChatActivity.currentChatUserId == from && ChatActivity.instance != null)
            ChatActivity.instance.handleSocketMessage(json);

    }
}
