/*
 * Loads the agent's earnings from the server and shows the current open period in summary fields,
 * with paid past periods in a history list. loadEarnings posts to the earning endpoint while the
 * loading dialog is up. The response callback fills the views and the history, and the error
 * callback offers retry or close through NoInternetDialog. Requests carry the tag field so
 * onDestroy can cancel anything still in flight, which keeps the callbacks from touching a
 * destroyed screen.
 */
package live.vego.me.Activites;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.EarningHistoryAdapter;
import app.dialog.LoadingDialog;
import app.dialog.NoInternetDialog;
import app.listener.BaseLocalizedActivity;
import app.net.request.ApiJsonRequest;
import app.net.request.RequestQueueProvider;
import models.Product;

import com.android.volley.Request;
import com.android.volley.RequestQueue;

import java.util.ArrayList;
import java.util.Locale;

import live.vego.me.R;
import live.vego.me.utils.volley.Api;

import org.json.JSONArray;
import org.json.JSONObject;

public class EarningAgentActivity extends BaseLocalizedActivity {

    public final String tag = EarningAgentActivity.class.getSimpleName();
    public RequestQueue requestQueue;

    public TextView coinsTotal,coinsCallText,coinsMatchesText,coinsMediaText,coinsGiftsText
            ,coinsOtherText,dateText,timeText,matchesCountText,earningApproxText;
    public View backBtn;
    public LoadingDialog loadingDialog ;

    public View historyLayout;
    public RecyclerView historyRecycler;
    public ArrayList<Product> history = new ArrayList<>();
    public EarningHistoryAdapter historyAdapter;

    /**
     * Server-supplied money value of one coin, set on each successful load.
     */
    public double coinPrice = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_earning_agent);
        loadingDialog = new LoadingDialog(this);
        requestQueue = RequestQueueProvider.getRequestQueue(this);

        backBtn = findViewById(R.id.EarningAgentActivity_backBtn);
        backBtn.setOnClickListener(v -> finish());

        historyLayout = findViewById(R.id.EarningAgentActivity_historyLayout);
        coinsTotal = findViewById(R.id.EarningAgentActivity_coinsTotal);
        dateText = findViewById(R.id.EarningAgentActivity_dateText);
        coinsCallText = findViewById(R.id.EarningAgentActivity_coinsCallText);
        coinsGiftsText = findViewById(R.id.EarningAgentActivity_coinsGiftsText);
        coinsOtherText = findViewById(R.id.EarningAgentActivity_coinsOtherText);
        coinsMediaText = findViewById(R.id.EarningAgentActivity_coinsMediaText);
        coinsMatchesText = findViewById(R.id.EarningAgentActivity_coinsMatchesText);
        timeText = findViewById(R.id.EarningAgentActivity_timeText);
        matchesCountText = findViewById(R.id.EarningAgentActivity_matchesCountText);
        earningApproxText = findViewById(R.id.EarningAgentActivity_earningApproxText);

        loadEarnings();
    }

    @Override
    public void onDestroy() {
        // Cancelling by tag drops pending responses so their callbacks do not run against this
        // finished activity's views.
        requestQueue.cancelAll(tag);
        super.onDestroy();
    }

    public final void loadEarnings(){

        Request request = new ApiJsonRequest(
                this,
                Request.Method.POST,
                Api.getMyEarningAction,
                null,
                response -> {

                    coinPrice = response.optDouble("coinPrice", 0);


                    JSONArray data = response.optJSONArray("data");

                    // Entries are walked in server order. Index 0 is treated as the open period
                    // only when its paymentId is 0, and each later entry with a positive paymentId
                    // becomes a history row. An index-0 entry with a payment, and later entries
                    // without one, are skipped.
                    for (int i = 0; i < data.length (); i++) {
                        JSONObject object = data.optJSONObject (i);


                        // the first entry without a payment is the current, still open period
                        if(i == 0 && object.optInt("paymentId") == 0) {

                            int callCoins = object.optInt("callCoins");
                            int meetCoins = object.optInt("meetCoins");
                            int giftCoins = object.optInt("giftCoins");
                            int mediaCoins = object.optInt("mediaCoins");
                            int otherCoins = object.optInt("otherCoins");
                            int time = object.optInt("time");

                            // The total sums all five categories, e.g. 100 call + 50 meet + 20
                            // gift + 30 media + 0 other = 200.
                            int coinsTotal = callCoins + mediaCoins + meetCoins + giftCoins + otherCoins;
                            this.coinsTotal.setText(String.valueOf(coinsTotal));
                            coinsCallText.setText(String.valueOf(callCoins));
                            coinsMatchesText.setText(String.valueOf(meetCoins));
                            coinsMediaText.setText(String.valueOf(mediaCoins));
                            coinsGiftsText.setText(String.valueOf(giftCoins));
                            coinsOtherText.setText(String.valueOf(otherCoins));

                            dateText.setText(object.optString("startDate", "NaN"));
                            // Integer division: 250 meet coins at a meet price (kept in balance) of 100 shows 2
                            // matches.
                            matchesCountText.setText(String.valueOf(meetCoins / SplashActivity.currentUser.balance));

                            // time is split by 60 into the two fields shown as HH:MM, so 135
                            // becomes 02:15.
                            int hour = time / 60;
                            int minute = time % 60;
                            timeText.setText(String.format(Locale.US, "%02d:%02d", hour, minute));

                            if(coinPrice > 0){
                                // Money is truncated, not rounded, to two decimals: 200 coins at
                                // 0.01237 gives 2.474, then floor(247.4) = 247 and 247 / 100 =
                                // 2.47.
                                double approximateNumber = Math.floor(coinsTotal * coinPrice * 100) / 100;
                                earningApproxText.setText(String.format(Locale.US, "~= %s $", approximateNumber));
                            }


                        } else if(object.optInt("paymentId") > 0 && i > 0){

                            // the start date of the newer entry closes this period
                            JSONObject lastObject = data.optJSONObject (i - 1);
                            String lastStartDate = lastObject.optString("startDate");
                            // A history row is marked enabled only when payAt is present and not
                            // JSON null.
                            boolean enable = !object.isNull("payAt");

                            // Constructor arguments are positional: meet coins come before call
                            // coins here, unlike the summary order above, and other coins are not
                            // passed.
                            history.add(new Product(
                                    object.optInt("paymentId"),
                                    object.optDouble("finalAmmount"),
                                    object.optInt("meetCoins"),
                                    object.optInt("callCoins"),
                                    object.optInt("giftCoins"),
                                    object.optInt("mediaCoins"),
                                    object.optString("startDate"),
                                    lastStartDate,
                                    enable));

                        }

                    }


                    // The history section stays hidden unless at least one paid period arrived;
                    // the recycler is looked up and bound only at that point.
                    if(history.size() > 0){
                        historyLayout.setVisibility(View.VISIBLE);
                        historyRecycler = findViewById(R.id.EarningAgentActivity_historyRecycler);
                        historyAdapter = new EarningHistoryAdapter(this,history);
                        historyRecycler.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL,false));
                        historyRecycler.setAdapter(historyAdapter);
                    }

                    // The dialog is dismissed only after all views are filled, on both the success
                    // path and the error path.
                    if(loadingDialog.isShowing())
                        loadingDialog.dismiss();

                }, error -> {

            error.printStackTrace();

            if(loadingDialog.isShowing())
                loadingDialog.dismiss();

            // Close leaves the screen. Retry calls loadEarnings again, which shows the loading
            // dialog and reissues the tagged request.
            NoInternetDialog noInternetDialog = new NoInternetDialog(this, new NoInternetDialog.NoInternetListener() {
                @Override
                public void onClose() {
                    finish();
                }

                @Override
                public void onRetry() {
                    loadEarnings();
                }
            });
            noInternetDialog.show();

        });

        // The dialog is shown before the request is queued, so it is already visible when either
        // callback tries to dismiss it.
        loadingDialog.show();
        request.setTag(tag);
        requestQueue.add(request);
    }

}
