/*
 * Shows the user's gifts as a grid of icons with prices and decides what a tap does. Binding reads
 * each GiftItem's icon, price and sending flag. The click handler reads SplashActivity.currentUser
 * to choose between selecting the gift and asking the layout's callback to open recharge. The
 * gifts list is held by reference, so a changed sending flag appears only when that item is bound
 * again.
 */
package app.gifts;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import app.util.SharedHelpers;

import com.bumptech.glide.Glide;

import app.util.AppUtils;

import models.GiftItem;
import models.Profile;

import java.util.List;

import live.vego.me.Activites.SplashActivity;
import live.vego.me.R;
import live.vego.me.wedgit.gifts.GiftsLayout;

public class GiftAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public List<GiftItem> gifts;
    public GiftsLayout layout;
    public Context context;

    public GiftAdapter(Context context, GiftsLayout layout, List<GiftItem> giftList) {
        this.context = context;
        this.gifts = giftList;
        this.layout = layout;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gift, null);
        return new GiftHolder(view);
    }

    public class GiftHolder extends RecyclerView.ViewHolder {
        public ImageView giftImage;
        public TextView priceText;
        public LinearLayout giftLayout;
        public ProgressBar progressBar;

        public GiftHolder(View itemView) {
            super(itemView);

            giftImage = itemView.findViewById(R.id.GiftItem_giftImg);
            priceText= itemView.findViewById(R.id.GiftItem_priceText);
            giftLayout = itemView.findViewById(R.id.GiftItem_giftLayout);
            progressBar= itemView.findViewById(R.id.GiftItem_sendingProgress);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getAdapterPosition() gives the current adapter position, so the tapped gift is read at click
                    // time.
                    GiftItem gift = gifts.get(getAdapterPosition());
                    Profile currentUser = SplashActivity.currentUser;
                    // Users allowed to demand gifts skip the coin check entirely, and a deadline
                    // in epoch milliseconds is stored under demandGift.
                    if (currentUser.canDemandGifts) {
                        // remember the demand for 15 minutes
                        AppUtils.savePreference(layout.context, "demandGift", String.valueOf(System.currentTimeMillis() + 900000L));
                        layout.callback.onGiftSelected(gift);
                    } else if (currentUser.charge >= gift.price) {
                        layout.callback.onGiftSelected(gift);
                    } else {
                        // Not enough coins: a short toast explains why, then the callback is asked
                        // to open recharge instead of selecting the gift.
                        Context layoutContext = layout.context;
                        SharedHelpers.showToast(layoutContext, R.string.no_coins_enough_to_send_this_gift, layoutContext, Toast.LENGTH_SHORT);
                        layout.callback.onRechargeClicked();
                    }
                }
            });
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        GiftHolder giftHolder = (GiftHolder) holder;
        SharedHelpers.withPlaceholder(R.drawable.gift_placeholder, Glide.with(context).load(this.gifts.get(position).icon)).into(giftHolder.giftImage);

        // Show/Hide progressBar according to each gift's sending flag
        if (this.gifts.get(position).sending){
            // A sending gift hides its icon and price block behind the progress bar. Both branches
            // set both views because holders are reused, and a recycled holder would otherwise
            // keep the last item's state.
            giftHolder.giftLayout.setVisibility(View.GONE);
            giftHolder.progressBar.setVisibility(View.VISIBLE);
        } else {
            giftHolder.giftLayout.setVisibility(View.VISIBLE);
            giftHolder.progressBar.setVisibility(View.GONE);
        }

        // The price is an int shown as plain digits, so 100 becomes "100" with no currency sign.
        giftHolder.priceText.setText(String.valueOf(this.gifts.get(position).price));
    }

    @Override
    public int getItemCount() {
        return gifts.size();
    }
}
