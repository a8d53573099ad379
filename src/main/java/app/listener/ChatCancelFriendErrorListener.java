/*
 * Handles a failed cancel-friend request from the chat screen. It hides the loading dialog, prints
 * the error's stack trace and shows a check-your-connection toast.
 */
package app.listener;

import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;


import live.vego.me.Activites.ChatActivity;
import live.vego.me.R;

public class ChatCancelFriendErrorListener implements Response.ErrorListener {

    public final ChatActivity activity;

    public ChatCancelFriendErrorListener(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Dismissed first so the loading dialog does not stay on screen after the request has
        // ended.
        activity.loadingDialog.dismiss();
        error.printStackTrace();
        Toast.makeText(activity, activity.getString(R.string.checkInternetConnection), Toast.LENGTH_SHORT).show();
    }
}
