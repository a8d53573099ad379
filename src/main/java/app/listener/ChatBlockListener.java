/*
 * Handles the server reply to a block request from the chat screen. It casts the reply to a JSON
 * object and hides the loading dialog. On success it drops the chat from the open chat list,
 * records the user as blocked in the local database and closes the screen. Otherwise it shows the
 * server's message, or a generic block error when no message is given.
 */
package app.listener;

import android.widget.Toast;

import app.database.ChatDatabase;
import app.discover.ChatListFragment;

import com.android.volley.Response;

import live.vego.me.Activites.ChatActivity;
import live.vego.me.R;

import org.json.JSONObject;

public class ChatBlockListener implements Response.Listener {

    public final ChatActivity activity;

    public ChatBlockListener(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Object response) {
        JSONObject resp = (JSONObject) response;

        activity.loadingDialog.dismiss();

        if (resp.optBoolean("success")) {
            if (ChatListFragment.instance != null) {
                ChatListFragment.instance.removeChat(activity.chatUser.userId);
            }

            ChatDatabase.getInstance(activity).insertBlockedUser(activity.chatUser.userId,
                    activity.chatUser.fullname, activity.chatUser.profileImg, 0L);
            activity.finish();
        } else {
            if (resp.has("msg")) {
                Toast.makeText(activity, resp.optString("msg"), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(activity, activity.getString(R.string.error_when_block), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
