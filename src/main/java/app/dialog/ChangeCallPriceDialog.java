/*
 * Bottom sheet that lets the user pick a call price from CallPriceAdapter and submit it. Pressing
 * change compares the pick with the current user's price, and a new value is posted as
 * {"callPrice": n} to the change-call-price endpoint while a loading dialog shows. The success and
 * error listeners hold this dialog, close that loading dialog and decide whether this one closes.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;

import app.adapters.CallPriceAdapter;
import app.net.request.ApiJsonRequest;
import app.net.request.RequestQueueProvider;

import live.vego.me.Activites.SplashActivity;
import live.vego.me.R;
import live.vego.me.utils.volley.Api;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangeCallPriceDialog extends Dialog {

    public final Context context;
    /**
     * The success listener reaches the profile's price text through this host after a change is
     * accepted.
     */
    public final CallPriceHost host;
    public View closeBtn, changeBtn;
    public RecyclerView recyclerView;
    public CallPriceAdapter adapter;
    public final LoadingDialog loadingDialog;

    public ChangeCallPriceDialog(Context context, CallPriceHost host) {
        super(context);
        this.context = context;
        this.host = host;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.change_call_price_dialog);
        getWindow().getAttributes().windowAnimations = R.style.fadFromBottomAnim;
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        setCancelable(true);
        getWindow().setGravity(Gravity.BOTTOM);
        closeBtn = findViewById(R.id.ChangeCallPrice_closeBtn);
        closeBtn.setOnClickListener(v -> dismiss());
        recyclerView = findViewById(R.id.ChangeCallPrice_recyclerView);
        adapter = new CallPriceAdapter(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
        changeBtn = findViewById(R.id.ChangeCallPrice_changeBtn);
        changeBtn.setOnClickListener(v -> submitCallPrice());
        loadingDialog = new LoadingDialog(context);
    }

    public final void submitCallPrice() {
        // An unchanged price sends no request and only closes the dialog.
        if (SplashActivity.currentUser.callPrice != adapter.selectedPrice.get()) {
            try {
                JSONObject jsonBody = new JSONObject();
                jsonBody.put("callPrice", adapter.selectedPrice.get());
                // The listeners dismiss the loading dialog either way.
                ApiJsonRequest request = new ApiJsonRequest(context, Request.Method.POST, Api.changeCallPriceAction, jsonBody, new CallPriceSuccessListener(this), new CallPriceErrorListener(this));
                // The loading dialog is shown only after the body and request are built, so a
                // JSONException from put leaves nothing on screen to dismiss.
                loadingDialog.show();
                RequestQueueProvider.getRequestQueue(context).add(request);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            dismiss();
        }
    }

    /**
     * Declares no methods; the success listener casts host to ProfileFragment.PriceChangeCallback,
     * so any other implementation fails there with ClassCastException.
     */
    public interface CallPriceHost {
    }
}
