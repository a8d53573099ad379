/*
 * Shows monthly payment records from the server and, on request, the manager's contact details.
 * loadPayments resets to the list view, shows the loading dialog and posts a request with no body.
 * Its reply goes to parsePayments, which appends one MonthlyRate per entry of "data" to payments
 * and chooses between the list, the empty layout and the no-internet layout. The info button posts
 * a second request handled by HistoryPaymentLoadListener and HistoryPaymentErrorListener, and
 * showUserInfo builds a ManagerInfoDialog from such a reply. Every request carries TAG and is
 * cancelled in onDestroy.
 */
package live.vego.me.Activites;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import app.listener.BaseLocalizedActivity;
import app.listener.HistoryPaymentErrorListener;
import app.listener.HistoryPaymentLoadListener;
import app.adapters.PaymentHistoryAdapter;
import app.dialog.LoadingDialog;
import app.dialog.ManagerInfoDialog;
import models.MonthlyRate;
import app.net.request.ApiJsonRequest;
import app.net.request.RequestQueueProvider;

import java.util.ArrayList;

import live.vego.me.R;
import live.vego.me.utils.volley.Api;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HistoryPaymentActivity extends BaseLocalizedActivity {

    public View backBtn,
            infoBtn;
    public RelativeLayout retryLayout;
    public RecyclerView recyclerView;
    public View emptyLayout, noInternetLayout;
    public final String TAG = HistoryPaymentActivity.class.getSimpleName();
    /**
     * Rows are only ever appended, so a repeated loadPayments adds its rows after the ones already
     * held.
     */
    public ArrayList<MonthlyRate> payments = new ArrayList<>();
    public RequestQueue requestQueue;
    /**
     * One dialog is shared by both requests, and the callbacks check isShowing before dismissing
     * it.
     */
    public LoadingDialog loadingDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_payment);

        backBtn = findViewById(R.id.PaymentHistory_backBtn);
        backBtn.setOnClickListener(view -> {
            finish();
        });

        infoBtn = findViewById(R.id.PaymentHistory_infoBtn);
        infoBtn.setOnClickListener(this::showInfo);

        emptyLayout = findViewById(R.id.PaymentHistory_emptyLayout);
        recyclerView = findViewById(R.id.PaymentHistory_recyclerView);
        noInternetLayout = findViewById(R.id.PaymentHistory_noInternetLayout);
        retryLayout = findViewById(R.id.PaymentHistory_retryBtn);
        // The click handler is set on the retry layout's first child, not on the layout itself.
        retryLayout.getChildAt(0).setOnClickListener(v -> {
            loadPayments();
        });

        requestQueue = RequestQueueProvider.getRequestQueue(this);
        loadingDialog = new LoadingDialog(this);

        loadPayments();
    }

    @Override
    public void onDestroy() {
        // Cancelling by TAG drops both the payment request and the manager-info request, so Volley
        // delivers neither callback after the screen is gone.
        requestQueue.cancelAll(TAG);
        super.onDestroy();
    }
    public final void loadPayments() {
        // Each attempt starts from the list view, clearing a previous empty or no-internet state.
        emptyLayout.setVisibility(View.GONE);
        noInternetLayout.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        Request req = new ApiJsonRequest(
                this,
                Request.Method.POST,
                Api.PAYMENT_HISTORY,
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.e("rrrrrrr", response.toString());
                        parsePayments(HistoryPaymentActivity.this, response);
                        if (loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                volleyError.printStackTrace();
                if(loadingDialog.isShowing()){
                    loadingDialog.dismiss();
                }
                // A network or server error always shows the no-internet layout.
                emptyLayout.setVisibility(View.GONE);
                recyclerView.setVisibility(View.GONE);
                noInternetLayout.setVisibility(View.VISIBLE);
            }

        }
        );
        loadingDialog.show();
        req.setTag(TAG);
        requestQueue.add(req);
    }

    public static void parsePayments(HistoryPaymentActivity instance, JSONObject response) {
        // A missing "data" array is treated like a connection failure, while an empty array shows
        // the empty layout.
        JSONArray data = response.optJSONArray("data");
        if (data != null) {
            if(data.length() > 0) {
                for (int i = 0; i < data.length(); i++) {
                    try {
                        JSONObject obj = data.getJSONObject(i);

                        // Missing numeric fields become 0 (NaN for pricePerCoin), and a missing
                        // paidDate becomes an empty string, through the opt getters.
                        instance.payments.add(new MonthlyRate(
                                obj.optInt("id"),
                                obj.optInt("paymentId"),
                                obj.optDouble("pricePerCoin"),
                                obj.optInt("meetCoins"),
                                obj.optInt("callCoins"),
                                obj.optInt("giftCoins"),
                                obj.optInt("mediaCoins"),
                                obj.optInt("year"),
                                obj.optInt("month"),
                                obj.optString("paidDate")
                        ));

                        PaymentHistoryAdapter adapter = new PaymentHistoryAdapter(instance, instance.payments);
                        instance.recyclerView.setLayoutManager(new LinearLayoutManager(instance, LinearLayoutManager.VERTICAL, false));
                        instance.recyclerView.setAdapter(adapter);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }else{
                instance.emptyLayout.setVisibility(View.VISIBLE);
                instance.noInternetLayout.setVisibility(View.GONE);
                instance.recyclerView.setVisibility(View.GONE);
            }
        } else {
            instance.emptyLayout.setVisibility(View.GONE);
            instance.recyclerView.setVisibility(View.GONE);
            instance.noInternetLayout.setVisibility(View.VISIBLE);
        }
    }

    public void showInfo(View view) {
        // The manager-info request sends no body.
        JSONObject body = null;
        Request req = new ApiJsonRequest(
                this,
                Request.Method.POST,
                Api.MANAGER_INFO,
                body,
                new HistoryPaymentLoadListener(this),
                new HistoryPaymentErrorListener(this)
        );
        req.setTag(TAG);

        // Checked so a second tap while a request is loading does not show the dialog again.
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }

        requestQueue.add(req);
    }

    public static void showUserInfo(HistoryPaymentActivity instance, JSONObject response) {
        // A response without "fullname" (or without data) counts as a failure; the other fields fall back to empty
        // strings through optString.
        if (response == null || !response.has("fullname")) {
            Toast.makeText(instance, instance.getString(R.string.error_fetching_data), Toast.LENGTH_SHORT).show();
            return;
        }
        ManagerInfoDialog dialog = new ManagerInfoDialog(
                instance,
                response.optString("fullname"),
                response.optString("email"),
                response.optString("phone"),
                response.optString("profileImg")
        );

        dialog.show();
    }
}
