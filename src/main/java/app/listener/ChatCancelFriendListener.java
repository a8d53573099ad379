/*
 * Handles the server reply to a cancel-friend request from the chat screen. On success it removes
 * the chat through the open chat list if one exists, and otherwise straight from the local
 * database. It then deletes the matching FRIENDS row and closes the screen. On failure it shows
 * the server's message or a generic cancel-friend error.
 */
package app.listener;

import android.database.sqlite.SQLiteDatabase;
import android.widget.Toast;

import app.database.ChatDatabase;
import app.discover.ChatListFragment;

import com.android.volley.Response;

import live.vego.me.Activites.ChatActivity;
import live.vego.me.R;

import org.json.JSONObject;

public class ChatCancelFriendListener implements Response.Listener {

    public final ChatActivity activity;

    public ChatCancelFriendListener(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Object response) {
        JSONObject resp = (JSONObject) response;

        activity.loadingDialog.dismiss();

        if (resp.optBoolean("success")) {
            if (ChatListFragment.instance != null) {
                ChatListFragment.instance.removeChat(activity.chatUser.userId);
            } else {
                ChatDatabase.getInstance(activity).deleteChat(activity.chatUser.userId);
            }

            // This delete runs on both branches above. It is keyed by the activity's friendId, not
            // by the chat user's userId used for removing the chat.
            SQLiteDatabase db = ChatDatabase.getInstance(activity).getWritableDatabase();
            String whereClause = "friendId=? ";

            // Deletes the FRIENDS row of the cancelled friendship.
            db.delete("FRIENDS", whereClause, new String[]{String.valueOf(activity.friendId)});

            activity.finish();
        } else {
            if (resp.has("msg")) {
                Toast.makeText(activity, resp.optString("msg"), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(activity, activity.getString(R.string.error_cancel_friend), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
