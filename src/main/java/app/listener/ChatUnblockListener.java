/*
 * Handles the server reply to an unblock request from the chat screen. The unblock reply only
 * decides success or failure. The block id to remove from the local database comes from a separate
 * JSON object passed in at construction. On success it clears the activity's blocked flag and
 * shows the chat box and video-call button again. On failure it shows the server's message or a
 * generic unblock error.
 */
package app.listener;

import android.view.View;
import android.widget.Toast;


import app.database.ChatDatabase;

import com.android.volley.Response;

import live.vego.me.Activites.ChatActivity;
import live.vego.me.R;

import org.json.JSONObject;

public class ChatUnblockListener implements Response.Listener {

    public final ChatActivity activity;
    public final JSONObject response;

    public ChatUnblockListener(ChatActivity activity, JSONObject response) {
        this.activity = activity;
        this.response = response;
    }

    @Override
    public void onResponse(Object unblockResponse) {
        JSONObject unblockData = (JSONObject) unblockResponse;

        activity.loadingDialog.dismiss();

        if (unblockData.optBoolean("success")) {
            int blockId = response.optInt("blockId");
            ChatDatabase.getInstance(activity).removeBlockedUser(blockId);
            activity.isBlocked = false;
            activity.chatBoxView.setVisibility(View.VISIBLE);
            activity.videoCallButton.setVisibility(View.VISIBLE);
            activity.floatView.setEnableFloat(false);
        } else {
            String msg = unblockData.has("msg") ? unblockData.optString("msg") : activity.getString(R.string.error_unblock_user);
            Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
        }
    }
}
