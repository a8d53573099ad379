/*
 * Fills the avatar picker once the server's avatar list arrives. The "avatars" array replaces the
 * adapter's URL list, the adapter is told to redraw, and the progress dialog is closed.
 */
package app.listener;

import com.android.volley.Response;

import app.adapters.AvatarAdapter;

import live.vego.me.Activites.AvatarsSelectActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AvatarsLoadResponseListener implements Response.Listener {

    public final AvatarsSelectActivity activity;

    public AvatarsLoadResponseListener(AvatarsSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Object response) {
        JSONObject result = (JSONObject) response;
        try {
            // getJSONArray throws when the key is missing or is not an array. The catch then only
            // logs, so the adapter keeps its old data and the progress dialog keeps showing.
            JSONArray avatars = result.getJSONArray("avatars");
            AvatarAdapter adapter = activity.avatarAdapter;
            adapter.urls = avatars;
            // notify the adapter's observers that its data changed
            adapter.notifyDataSetChanged();
            activity.progressDialog.dismiss();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
