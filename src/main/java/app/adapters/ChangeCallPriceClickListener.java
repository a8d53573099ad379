/*
 * Handles a tap on a call-price row by storing the row's amount in the adapter's selectedPrice and
 * rebinding every row so the check moves. Tapping the amount that is already selected does
 * nothing.
 */
package app.adapters;

import android.view.View;

public class ChangeCallPriceClickListener implements View.OnClickListener {
    public final CallPriceAdapter.CallPriceHolder holder;

    public ChangeCallPriceClickListener(CallPriceAdapter.CallPriceHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        int amount = this.holder.adapter.callPrices.get(this.holder.getAdapterPosition());
        if (this.holder.adapter.selectedPrice.get() != amount) {
            this.holder.adapter.selectedPrice.set(amount);
            this.holder.adapter.notifyDataSetChanged();
        }
    }
}
