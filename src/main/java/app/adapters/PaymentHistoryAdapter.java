/*
 * Renders a list of MonthlyRate records as payment history rows. Each row shows the month label, a
 * formatted total, the payment and balance ids, a paid or waiting state, and four separate coin
 * counts. The list is held by reference and only read here.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.util.SharedHelpers;

import models.MonthlyRate;

import java.util.ArrayList;
import java.util.Locale;

import live.vego.me.R;

public class PaymentHistoryAdapter extends RecyclerView.Adapter {

    public final Context context;
    /**
     * getItemCount and binding read this list directly, so a caller that changes it must notify
     * the adapter.
     */
    public final ArrayList<MonthlyRate> payments;

    public PaymentHistoryAdapter(Context context, ArrayList<MonthlyRate> payments) {
        this.context = context;
        this.payments = payments;
    }

    @Override
    public int getItemCount() {
        return this.payments.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        PaymentHistoryHolder paymentHolder = (PaymentHistoryHolder) holder;
        MonthlyRate item = this.payments.get(position);
        paymentHolder.releaseText.setText(item.monthLabel);
        // Locale.ENGLISH keeps a dot as the decimal mark whatever the device locale, and %.2f
        // rounds to two places. For example, an amount of 12.5 appears as the total label, a
        // space, 12.50, a space and a dollar sign.
        String totalString = context.getString(R.string.total) + " " +
                String.format(Locale.ENGLISH, "%.2f", item.amount) + " $";
        paymentHolder.balanceText.setText(totalString);
        // Both ids get a leading #, so an id of 42 is shown as #42.
        String paymentId = "#" + item.paymentId;
        paymentHolder.paymentIdText.setText(paymentId);
        String balanceId = "#" + item.id;
        paymentHolder.balanceIdText.setText(balanceId);

        // The server sends the literal text "null" while the payment is still pending
        if (item.paidDate.equals("null")) {
            // A pending row gets the in_waiting text and a clock icon. Both branches set the text
            // and the icon, so a recycled row never keeps the other state.
            paymentHolder.paymentStateText.setText(context.getString(R.string.in_waiting));
            SharedHelpers.loadImage(context, R.drawable.ic_clock_wait_msg,
                    paymentHolder.paymentStateImg);
        } else {
            // Otherwise paidDate fills the payment_paid_at format and the success icon is shown.
            paymentHolder.paymentStateText.setText(String.format(context
                    .getString(R.string.payment_paid_at), item.paidDate));
            SharedHelpers.loadImage(context, R.drawable.ic_success_msg_send,
                    paymentHolder.paymentStateImg);
        }

        // Each count is shown as String.valueOf renders it, with no grouping or units.
        paymentHolder.matchingText.setText(String.valueOf(item.meetCoins));
        paymentHolder.callText.setText(String.valueOf(item.callCoins));
        paymentHolder.mediaText.setText(String.valueOf(item.mediaCoins));
        paymentHolder.giftText.setText(String.valueOf(item.giftCoins));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with this adapter's context rather than the parent's.
        View inflate = LayoutInflater.from(this.context).inflate(R.layout.payment_history_item,
                parent, false);
        return new PaymentHistoryHolder(inflate);
    }

    public class PaymentHistoryHolder extends RecyclerView.ViewHolder {
        public TextView releaseText, balanceText, paymentIdText, balanceIdText, paymentStateText;
        public TextView matchingText, callText, mediaText, giftText;
        public ImageView paymentStateImg;

        public PaymentHistoryHolder(View view) {
            super(view);

            this.releaseText = view.findViewById(R.id.PaymentHistoryItem_releaseText);
            this.balanceText = view.findViewById(R.id.PaymentHistoryItem_balanceText);
            this.paymentIdText = view.findViewById(R.id.PaymentHistoryItem_paymentId);
            this.balanceIdText = view.findViewById(R.id.PaymentHistoryItem_balanceId);
            this.paymentStateText = view.findViewById(R.id.PaymentHistoryItem_paymentStateText);
            this.paymentStateImg = view.findViewById(R.id.PaymentHistoryItem_paymentStateImg);

            this.matchingText = view.findViewById(R.id.PaymentHistoryItem_matchingText);
            this.callText = view.findViewById(R.id.PaymentHistoryItem_callText);
            this.mediaText = view.findViewById(R.id.PaymentHistoryItem_mediaText);
            this.giftText = view.findViewById(R.id.PaymentHistoryItem_giftText);
        }
    }
}
