/*
 * Non-cancelable dialog that asks the user to pay a coin amount to unlock an image or video in a
 * chat, showing the price and the current balance. Confirming posts mediaId and uuid to the pay
 * endpoint while a progress bar replaces the buttons. A reply with success and a url lowers the
 * local balance, writes the url into the newest matching message of the host's chat adapter and
 * into the chat database, and refreshes that row. Any other reply opens the charge screen instead.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import app.util.SharedHelpers;
import app.util.AppUtils;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import app.adapters.ChatAdapter;
import app.adapters.HolderCallback;
import app.database.ChatDatabase;
import models.ChatMessage;
import app.net.request.ApiJsonRequest;
import app.net.request.RequestQueueProvider;

import live.vego.me.Activites.ChargeActivity;
import live.vego.me.Activites.SplashActivity;
import live.vego.me.R;
import live.vego.me.utils.volley.Api;

import org.json.JSONException;
import org.json.JSONObject;

public class PayForMediaDialog extends Dialog {
    public final Context context;

    /**
     * Has to be a HolderCallback as well; the response handler casts it and reaches the chat
     * adapter through its bound holder.
     */
    public final PayForMediaHost host;
    public final int amount;
    public final int mediaId;
    /**
     * Passed together with uuid to ChatDatabase.updateMessageData to find the stored message.
     */
    public final int chatPosition;
    /**
     * Sent to the server and also used to pick the message in the adapter's list.
     */
    public final String uuid;
    public final boolean isVideo;
    public View btnLayout;
    public View progressBar;

    public PayForMediaDialog(Context context, PayForMediaHost host, int amount, int mediaId, int chatPosition, String uuid, boolean isVideo) {
        super(context);
        this.context = context;
        this.host = host;

        this.amount = amount;
        this.mediaId = mediaId;
        this.chatPosition = chatPosition;
        this.uuid = uuid;
        this.isVideo = isVideo;

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.pay_for_media_dialog);
        if (getWindow() != null) {
            getWindow().getAttributes().windowAnimations = R.style.bounceDialogAnim;
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // Not cancelable, so back presses and outside taps do not close it; only the cancel button
        // or a finished reply does.
        setCancelable(false);

        ((TextView) findViewById(R.id.PayForMediaDialog_mainText)).setText(String.format(context.getString(R.string.pay_for_unlock_media), String.valueOf(amount), context.getString(isVideo ? R.string.theVideo : R.string.theImage)));
        ((TextView) findViewById(R.id.PayForMediaDialog_balanceText)).setText(String.valueOf(SplashActivity.currentUser.charge));

        // Each tap sends a new request; the buttons are hidden while one is in flight, which
        // blocks repeat taps until a reply comes back.
        findViewById(R.id.PayForMediaDialog_okeyBtn).setOnClickListener(view -> payForMedia());
        findViewById(R.id.PayForMediaDialog_cancelBtn).setOnClickListener(view -> dismiss());

        btnLayout = findViewById(R.id.PayForMediaDialog_btnLayout);
        progressBar = findViewById(R.id.PayForMediaDialog_progressBar);
    }

    public final void payForMedia() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("mediaId", mediaId);
            jsonObject.put("uuid", uuid);

            // Both the response and the error listener make the buttons visible again, so the
            // dialog is usable after any reply.
            Request request = new ApiJsonRequest(context, Request.Method.POST, Api.payChatMediaAction, jsonObject, new Response.Listener() {
                @Override
                public void onResponse(Object response) {
                    JSONObject object = (JSONObject) response;
                    progressBar.setVisibility(View.INVISIBLE);
                    btnLayout.setVisibility(View.VISIBLE);

                    Log.e("response", String.valueOf(object));

                    boolean success = object.optBoolean("success", false);
                    // Amount the server reports as charged, read from the "ammount" key; a missing
                    // key gives 0, which leaves the local balance untouched.
                    int hasCharge = object.optInt("ammount");
                    int calculatedCharge = -1;

                    String url = object.optString("url");
                    // A reply with success true but an empty url goes to the else branch, just
                    // like a failure.
                    if (success && !url.isEmpty()) {
                        // The local balance is clamped at zero, for example a charge of 30 minus 50
                        // gives 0 rather than -20; it is deducted only for a paid unlock.
                        if (hasCharge > 0) {
                            calculatedCharge = SplashActivity.currentUser.charge - hasCharge;
                            if (calculatedCharge > 0) {
                                SplashActivity.currentUser.charge = calculatedCharge;
                            } else {
                                SplashActivity.currentUser.charge = 0;
                            }
                        }
                        // Throws ClassCastException if the host is not a HolderCallback.
                        HolderCallback callback = (HolderCallback) host;
                        // The dialog is modal, so the row it was opened from is still bound to the adapter.
                        ChatAdapter adapter = (ChatAdapter) callback.holder.getBindingAdapter();
                        // search the newest matching media message and store its unlocked url
                        int size = adapter.messages.size();
                        // Pre-decrement walks indices from size-1 down to 0; with an empty list
                        // the body never runs, so nothing is stored or refreshed.
                        while (--size >= 0) {
                            ChatMessage message = adapter.messages.get(size);
                            // Messages of type 8 are skipped even when their uuid matches.
                            if (message.type == 8 || !message.uuid.equals(uuid)) {
                                continue;
                            }
                            try {
                                message.data.put("url", url);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // The database gets the same data object that now holds the url, so
                            // the list and storage agree.
                            ChatDatabase.getInstance(adapter.context).updateMessageData(chatPosition, uuid, message.data);
                            adapter.notifyItemChanged(size);
                            break;
                        }
                        // The toast text fills its placeholder with the localized word for the
                        // image or the video.
                        AppUtils.showToast(context, String.format(context.getString(R.string.media_purchased), (context.getString(isVideo ? R.string.theVideo : R.string.theImage))));
                    } else {
                        // Any reply without both success and a url is treated as too few coins: a
                        // toast, then ChargeActivity opens.
                        Toast.makeText(context, context.getString(R.string.no_coins_enough_for_pay), Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(PayForMediaDialog.this.context, ChargeActivity.class);
                        context.startActivity(intent);
                    }

                    // The check avoids a second dismiss when the dialog was already closed, for
                    // example by cancel, before the reply arrived.
                    if (isShowing()) {
                        dismiss();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    error.printStackTrace();
                    // On a network error the dialog stays open with its buttons back, so the user
                    // can retry.
                    SharedHelpers.showToast(context, R.string.checkInternetConnection, context, Toast.LENGTH_SHORT);
                    progressBar.setVisibility(View.INVISIBLE);
                    btnLayout.setVisibility(View.VISIBLE);
                }
            });

            progressBar.setVisibility(View.VISIBLE);
            btnLayout.setVisibility(View.INVISIBLE);
            // Volley can cancel pending requests by this tag.
            request.setTag("PayForMedia");
            RequestQueueProvider.getRequestQueue(context).add(request);
        } catch (JSONException e) {
            // A failure while building the JSON skips sending, and the progress bar is never shown
            // because it is set only after the request is built.
            e.printStackTrace();
        }
    }

    public interface PayForMediaHost {

    }
}
