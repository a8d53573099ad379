/*
 * Handles a successful Volley reply for the friends list. It checks the "success" flag, builds a
 * Friend from each entry of the "data" array and hands the whole list to ChatDatabase. Only after
 * that does it report true with the list to the optional FriendsCallback. A false flag or any JSON
 * error reports false with a null list instead.
 */
package friends;

import android.content.Context;

import app.database.ChatDatabase;

import models.Friend;

import com.android.volley.Response;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FriendsResponseListener implements Response.Listener {
    public final Context context;
    public final FriendsCallback callback;
    public FriendsResponseListener(Context context, FriendsCallback callback) {
        this.context = context;
        this.callback = callback;
    }
    @Override
    public void onResponse(Object response) {
        // The cast assumes the request delivers a JSONObject; any other response type throws
        // ClassCastException here.
        JSONObject obj = (JSONObject) response;
        // A missing or non-boolean "success" counts as failure and goes to the else branch.
        boolean success = obj.optBoolean("success", false);
        if (success) {
            ArrayList<Friend> friends = new ArrayList<>();
            try {
                // Any JSONException here abandons the whole list, so the database is not given a
                // partial list and the callback gets false. Examples are a missing "data" array or
                // an entry without an integer "friendId" or "userId".
                JSONArray dataArr = obj.getJSONArray("data");
                for (int i = 0; i < dataArr.length(); i++) {
                    JSONObject data = dataArr.getJSONObject(i);
                    Friend friend = new Friend(
                          data.getInt("friendId"),
                          data.getInt("userId"),
                          data.optString("fullname"),
                          data.optString("profileImg"),
                          data.optString("country"),
                          data.optLong("date"),
                          data.optInt("isAgent", 0));
                    friends.add(friend);
                }
                // The parsed list reaches the database before the callback runs, so the callback
                // can rely on that call having been made.
                ChatDatabase.getInstance(context).replaceFriends(friends);
                if (callback != null) {
                    callback.onResult(true, friends);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                if (callback != null) {
                    callback.onResult(false, null);
                }
            }
        } else {
            if (callback != null) {
                callback.onResult(false, null);
            }
        }
    }
}
