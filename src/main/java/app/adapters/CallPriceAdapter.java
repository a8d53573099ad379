/*
 * Lists the call prices the current user can pick and marks one as selected with a check image.
 * The selection lives in selectedPrice, seeded from the user's callPrice.
 * ChangeCallPriceClickListener changes it and rebinds every row, so the check follows the tapped
 * row. Nothing here writes the choice back to the user.
 */
package app.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.util.SharedHelpers;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import live.vego.me.Activites.SplashActivity;
import live.vego.me.R;

public class CallPriceAdapter extends RecyclerView.Adapter {

    public final Context context;
    /**
     * The choices are read from the current user's callPrices list as it stands when the adapter
     * is made.
     */
    public ArrayList<Integer> callPrices = SplashActivity.currentUser.callPrices;
    /**
     * Compared by value with each row's amount, so if the list held the same amount twice, both
     * rows would show checked. For example, a callPrice of 50 checks the row reading 50, and
     * checks no row if 50 is not in the list.
     */
    public AtomicInteger selectedPrice = new AtomicInteger(SplashActivity.currentUser.callPrice);

    public CallPriceAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return this.callPrices.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CallPriceHolder priceHolder = (CallPriceHolder) holder;
        int amount = priceHolder.adapter.callPrices.get(priceHolder.getAdapterPosition());
        priceHolder.coinsText.setText(String.valueOf(amount));

        if (priceHolder.adapter.selectedPrice.get() == amount)
            SharedHelpers.loadImage(priceHolder.adapter.context, R.drawable.ic_check_box_checked_green,
                    priceHolder.checkImg);
        else
            SharedHelpers.loadImage(priceHolder.adapter.context, R.drawable.ic_check_box_unchecked_gray,
                    priceHolder.checkImg);

        // A new listener is made on every bind. It is tied to the holder rather than to a fixed
        // position, so it reads the row's amount at tap time.
        priceHolder.layout.setOnClickListener(new ChangeCallPriceClickListener(priceHolder));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = SharedHelpers.inflate(parent, R.layout.change_call_price_item, parent, false);
        return new CallPriceHolder(inflate);
    }

    public class CallPriceHolder extends RecyclerView.ViewHolder {
        // Enclosing adapter, also reached from ChangeCallPriceClickListener
        final CallPriceAdapter adapter = CallPriceAdapter.this;
        public TextView coinsText;
        public ImageView checkImg;
        public View layout;

        public CallPriceHolder(View view) {
            super(view);

            this.coinsText = view.findViewById(R.id.changeCallPriceItem_coinsText);
            this.checkImg = view.findViewById(R.id.changeCallPriceItem_ImgView);
            this.layout = view.findViewById(R.id.changeCallPriceItem_layout);
        }
    }

}
