/*
 * Shows one month of earnings, current or previous, with a pair of buttons acting as tabs to
 * switch between them. loadMonth resets every field, restyles the buttons and posts isPrevius to
 * the earning endpoint; showData then fills the totals from the response. Errors go to
 * ErrorRetryListener, which remembers which month was requested so that a retry from its dialog
 * reloads the same one. Requests are tagged so onDestroy can cancel those still pending.
 */
package live.vego.me.Activites;

import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.dialog.LoadingDialog;
import app.listener.BaseLocalizedActivity;
import app.net.request.ApiJsonRequest;
import app.net.request.RequestQueueProvider;

import com.android.volley.Request;
import com.android.volley.RequestQueue;

import java.util.Locale;

import live.vego.me.R;
import live.vego.me.utils.volley.Api;

import org.json.JSONException;
import org.json.JSONObject;

public class EarningsActivity_Old extends BaseLocalizedActivity {

    public final String tag = EarningsActivity_Old.class.getSimpleName();
    public RequestQueue requestQueue;

    public RelativeLayout currentMonthBtn,previousMonthBtn;
    public TextView monthText,coinsBalanceText,earningText,callText,matchingText,giftText,mediaText;
    public View backBtn;
    public LoadingDialog loadingDialog ;
    public LinearLayout alertLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_earnings);
        loadingDialog = new LoadingDialog(this);

        requestQueue = RequestQueueProvider.getRequestQueue(this);

        backBtn = findViewById(R.id.EarningActivity_backBtn);
        backBtn.setOnClickListener(v -> finish());
        currentMonthBtn = findViewById(R.id.EarningActivity_currentMonthBtn);
        previousMonthBtn = findViewById(R.id.EarningActivity_previesMonthBtn);

        monthText = findViewById(R.id.EarningActivity_monthText);
        coinsBalanceText = findViewById(R.id.EarningActivity_coinsBalanceText);
        earningText = findViewById(R.id.EarningActivity_earningText);
        alertLayout = findViewById(R.id.EarningActivity_earningAlertLayout);

        callText = findViewById(R.id.EarningActivity_callText);
        matchingText = findViewById(R.id.EarningActivity_matchingText);
        giftText = findViewById(R.id.EarningActivity_giftText);
        mediaText = findViewById(R.id.EarningActivity_mediaText);

        loadMonth(false);
    }

    @Override
    public void onDestroy() {
        // Cancelling the tagged requests keeps their callbacks from updating this finished screen.
        requestQueue.cancelAll(tag);
        super.onDestroy();
    }

    public final void loadMonth(boolean isPrevius){

        // Fields are cleared first so a previous month's numbers are not shown while the new
        // request is pending, or after it fails.
        earningText.setText(String.valueOf(0));
        matchingText.setText(String.valueOf(0));
        callText.setText(String.valueOf(0));
        giftText.setText(String.valueOf(0));
        mediaText.setText(String.valueOf(0));
        coinsBalanceText.setText(String.valueOf(0));
        monthText.setText("");
        alertLayout.setVisibility(View.GONE);

        // The selected button gets the outlined background and bold text and loses its click
        // listener, so tapping the month already shown does nothing. The other button is wired to
        // load its own month.
        if (isPrevius){

            previousMonthBtn.setBackground(getResources().getDrawable(R.drawable.background_strik_btn_white));
            ((TextView)previousMonthBtn.getChildAt(0)).setTypeface(null, Typeface.BOLD);
            currentMonthBtn.setBackground(null);
            ((TextView)currentMonthBtn.getChildAt(0)).setTypeface(null, Typeface.NORMAL);

            currentMonthBtn.setOnClickListener(view -> loadMonth(false));
            previousMonthBtn.setOnClickListener(null);

        }else{

            currentMonthBtn.setBackground(getResources().getDrawable(R.drawable.background_strik_btn_white));
            ((TextView)currentMonthBtn.getChildAt(0)).setTypeface(null, Typeface.BOLD);
            previousMonthBtn.setBackground(null);
            ((TextView)previousMonthBtn.getChildAt(0)).setTypeface(null, Typeface.NORMAL);

            currentMonthBtn.setOnClickListener(null);
            previousMonthBtn.setOnClickListener(view -> loadMonth(true));


        }

        // With a non-null key and a boolean value put does not throw; the catch only satisfies the
        // checked exception.
        JSONObject object = new JSONObject();
        try {
            object.put("isPrevius",isPrevius);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The error listener is built with the same isPrevius, so a retry repeats this exact
        // request rather than falling back to the current month.
        Request request = new ApiJsonRequest(this,
                Request.Method.POST,
                Api.getMyEarningAction,
                object,
                response -> {
                    Log.e("rrrrrr",response.toString());
                    showData(response);

                    if(loadingDialog.isShowing())
                        loadingDialog.dismiss();

                }, new ErrorRetryListener(this, isPrevius));

        // The dialog is shown before queuing, so either callback finds it visible and can dismiss
        // it.
        loadingDialog.show();
        request.setTag(tag);
        requestQueue.add(request);

    }

    public void showData(JSONObject response){

        // Without a data object the fields keep the zeros set by loadMonth and the alert stays
        // hidden.
        JSONObject data = response.optJSONObject("data");
        if(data != null){
            String date = data.optString("stringDate");
            int meet = data.optInt("MEET");
            int call = data.optInt("CALL");
            int gift = data.optInt("GIFT");
            int media = data.optInt("MEDIA");
            double coinPrice = data.optDouble("price");
            String currency = data.optString("currencySymbol");
            boolean isFromPayment = data.optBoolean("isFromPayment", false);

            // Money is coins times price, formatted with rounding to two decimals and an English
            // locale so the separator is a dot: 120 coins at 0.02 gives 2.40.
            int coinsTotal = media + call + gift + meet;
            double paidInDollar = coinsTotal * coinPrice;
            String finalPayment = String.format(new Locale("en"),"%.2f",paidInDollar);

            earningText.setText(finalPayment + " " + currency);
            matchingText.setText(String.valueOf(meet));
            callText.setText(String.valueOf(call));
            giftText.setText(String.valueOf(gift));
            mediaText.setText(String.valueOf(media));
            coinsBalanceText.setText(String.valueOf(coinsTotal));
            monthText.setText(date);

            ((ImageView) (alertLayout.getChildAt(0))).setImageDrawable(getResources()
                    .getDrawable(isFromPayment ? R.drawable.ic_success_msg_send : R.drawable.ic_alert_chat_msg));

            ((TextView) (alertLayout.getChildAt(1))).setText(getString(isFromPayment ?
                    R.string.this_earnings_final : R.string.this_earnings_approximate));

            // The alert's icon and text follow isFromPayment, marking figures as final when they
            // came from a payment and as approximate otherwise. The alert is made visible only
            // once data is present.
            alertLayout.setVisibility(View.VISIBLE);
        }

    }
}
