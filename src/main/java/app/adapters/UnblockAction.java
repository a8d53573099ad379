package app.adapters;

import android.view.View;

import com.android.volley.Request;
import com.android.volley.VolleyError;

import toast.ToastMaker;

import app.database.ChatDatabase;
import app.dialog.ConfirmBlockDialog;
import models.MediaItem;
import app.net.misc.requests.ApiJsonRequest;
import app.net.misc.requests.RequestQueueProvider;

import http.HttpCallbacks;

import live.vego.me.Activites.BlackListActivity;
import live.vego.me.R;
import live.vego.me.utils.volley.Api;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs after the user confirms an unblock: posts the block id, then removes the row on success.
 */
public class UnblockAction implements ConfirmBlockDialog.ConfirmCallback {
    public final BlackListAdapter.BlackListHolder holder;

    public UnblockAction(BlackListAdapter.BlackListHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onConfirm() {
        // The position is read when the dialog is confirmed, not when it was opened.
        MediaItem blockedUser = this.holder.adapter.blockedUsers.get(this.holder.getAdapterPosition());
        int blockId = blockedUser.id;
        JSONObject params = new JSONObject();
        try {
            params.put("blockId", blockId);
            // The position is sent in params so the response handler can read back the same row it
            // started from.
            params.put("position", this.holder.getAdapterPosition());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ApiJsonRequest request = new ApiJsonRequest(this.holder.adapter.context, Request.Method.POST,
                Api.unBlockAction, params, new HttpCallbacks.ResponseListener() {
            @Override
            public void onResponse(Object response) {
                JSONObject res = (JSONObject) response;
                // The loading dialog is dismissed on both success and error, matching the show
                // before the request is queued.
                holder.adapter.progressDialog.dismiss();
                if (res.optBoolean("success")) {

                    int blockId = params.optInt("blockId");
                    ChatDatabase.getInstance(holder.adapter.context).removeBlockedUser(blockId);
                    // The position is passed as an int, so remove drops by index, not by value.
                    holder.adapter.blockedUsers.remove(params.optInt("position"));
                    holder.adapter.notifyItemRemoved(params.optInt("position"));

                    // When the last user is removed, the list is swapped for the empty layout, but
                    // only if the context is a BlackListActivity.
                    if (holder.adapter.blockedUsers.size() == 0) {
                        if (holder.adapter.context instanceof BlackListActivity) {
                            BlackListActivity act = (BlackListActivity) holder.adapter.context;
                            act.recyclerView.setVisibility(View.GONE);
                            act.emptyLayout.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    String msg;
                    // A server message is shown when present; otherwise a generic error string.
                    if (res.has("msg"))
                        msg = res.optString("msg");
                    else msg = holder.adapter.context.getString(R.string.error_unblock_user);

                    ToastMaker.makeText(holder.adapter.context, msg,
                            0).show();
                }
            }
        }, new HttpCallbacks.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                holder.adapter.progressDialog.dismiss();
                error.printStackTrace();
                ToastMaker.makeText(holder.adapter.context, holder.adapter.context.
                        getString(R.string.checkInternetConnection), 0).show();
            }
        });

        // The dialog is shown before the request is queued, so a quick response still finds it
        // open.
        this.holder.adapter.progressDialog.show();
        RequestQueueProvider.getInstance(this.holder.adapter.context).add(request);
    }
}
