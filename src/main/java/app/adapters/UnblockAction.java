/*
 * Runs when the user confirms an unblock in the dialog opened from a black-list row. It posts the
 * blocked user's id and the row position to the unBlockAction endpoint, showing the adapter's
 * progressDialog until either callback dismisses it. On a success flag it removes the user from
 * ChatDatabase and from the adapter's list and animates the row out. If the list is then empty
 * under a BlackListActivity, it swaps in the empty layout. On failure it shows the server's msg or
 * a generic error.
 */
package app.adapters;

import android.view.View;

import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import app.database.ChatDatabase;
import app.dialog.ConfirmBlockDialog;
import models.MediaItem;
import app.net.request.ApiJsonRequest;
import app.net.request.RequestQueueProvider;

import live.vego.me.Activites.BlackListActivity;
import live.vego.me.R;
import live.vego.me.utils.volley.Api;

import org.json.JSONException;
import org.json.JSONObject;

public class UnblockAction implements ConfirmBlockDialog.ConfirmCallback {
    public final BlackListAdapter.BlackListHolder holder;

    public UnblockAction(BlackListAdapter.BlackListHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onConfirm() {
        MediaItem blockedUser = this.holder.adapter.blockedUsers.get(this.holder.getAdapterPosition());
        int blockId = blockedUser.id;
        JSONObject params = new JSONObject();
        try {
            params.put("blockId", blockId);
            // The position is captured in params at confirm time, and the response uses this value
            // to pick the row to remove.
            params.put("position", this.holder.getAdapterPosition());
        } catch (JSONException e) {
            // A failed put is only logged; the request is still sent.
            e.printStackTrace();
        }

        ApiJsonRequest request = new ApiJsonRequest(this.holder.adapter.context, Request.Method.POST,
                Api.unBlockAction, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                holder.adapter.progressDialog.dismiss();
                if (response.optBoolean("success")) {

                    // The id and position are read back from params rather than from the holder,
                    // which may have been rebound by the time the reply arrives.
                    int blockId = params.optInt("blockId");
                    ChatDatabase.getInstance(holder.adapter.context).removeBlockedUser(blockId);
                    holder.adapter.blockedUsers.remove(params.optInt("position"));
                    holder.adapter.notifyItemRemoved(params.optInt("position"));

                    if (holder.adapter.blockedUsers.size() == 0) {
                        if (holder.adapter.context instanceof BlackListActivity) {
                            BlackListActivity act = (BlackListActivity) holder.adapter.context;
                            act.recyclerView.setVisibility(View.GONE);
                            act.emptyLayout.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    String msg;
                    // The server's msg is shown whenever the key is present, even if it is empty;
                    // otherwise the local error_unblock_user text is used.
                    if (response.has("msg"))
                        msg = response.optString("msg");
                    else msg = holder.adapter.context.getString(R.string.error_unblock_user);

                    Toast.makeText(holder.adapter.context, msg,
                            Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                holder.adapter.progressDialog.dismiss();
                error.printStackTrace();
                Toast.makeText(holder.adapter.context, holder.adapter.context.
                        getString(R.string.checkInternetConnection), Toast.LENGTH_SHORT).show();
            }
        });

        // Shown before the request is queued, so it is already up when either callback dismisses
        // it.
        this.holder.adapter.progressDialog.show();
        RequestQueueProvider.getRequestQueue(this.holder.adapter.context).add(request);
    }
}
