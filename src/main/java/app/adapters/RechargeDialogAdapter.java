/*
 * Feeds the recharge dialog a short product list and starts a store purchase from it. It sorts the
 * current user's products in place and shares that list with a BillingHelper. onProductsLoaded
 * stores the SkuDetails map and rebinds. onFinished rebinds and then calls the dialog listener's
 * onRechargeClick, if a listener is set. Only the first three sorted products get rows, and rows
 * for non-auto-renewing products are collapsed rather than removed.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import app.util.SharedHelpers;

import com.android.billingclient.api.SkuDetails;

import app.billing.BillingHelper;
import app.billing.ProductItem;
import app.dialog.RechargeDialog;

import models.Profile;
import models.QuantityComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import live.vego.me.Activites.SplashActivity;
import live.vego.me.R;

/**
 * Shows purchasable products in the recharge dialog, ordered by QuantityComparator over the current
 * user's list.
 */
public class RechargeDialogAdapter extends RecyclerView.Adapter {

    /**
     * Built in the constructor over the sorted product list. Every purchase started from this
     * dialog goes through it.
     */
    public final BillingHelper billingHelper;
    public HashMap<String, SkuDetails> billingProducts = new HashMap<>();
    public Context context;
    public ArrayList<ProductItem> products;

    /**
     * The dialog is captured by the billing listener and read only when a purchase finishes, so
     * its listener may be set after the adapter is made.
     */
    public RechargeDialogAdapter(Context context, RechargeDialog dialog) {
        this.context = context;
        Profile currentUser = SplashActivity.currentUser;
        Collections.sort(currentUser.products, new QuantityComparator(currentUser));
        products = currentUser.products;

        this.billingHelper = new BillingHelper(this.context, this.products,
                new BillingHelper.PurchaseListener() {
                    @Override
                    public void onFinished() {
                        notifyDataSetChanged();
                        if (dialog.listener != null)
                            dialog.listener.onRechargeClick();
                    }

                    @Override
                    public void onProductsLoaded(HashMap<String, SkuDetails> products) {
                        billingProducts = products;
                        notifyDataSetChanged();
                    }
                });
    }

    // The dialog shows at most three products
    @Override
    public int getItemCount() {
        // Five products give three rows, and two give two. Hidden rows count toward the three: if
        // the first of five sorted products is not auto-renewing, only two rows are visible.
        return this.products.size() <= 3 ? this.products.size() : 3;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        RechargeItemHolder rechargeHolder = (RechargeItemHolder) holder;
        ProductItem item = products.get(position);

        // A non-auto-renewing product's row is hidden and given zero size so it takes no space.
        // The early return leaves its other views as they were last bound.
        if (!item.isAutoRenew) {
            rechargeHolder.itemView.setVisibility(View.GONE);
            rechargeHolder.itemView.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
            return;
        }

        rechargeHolder.coinsText.setText(String.valueOf(item.quantity));
        SkuDetails skuDetails = billingProducts.get(item.sku);
        if (skuDetails != null)
            rechargeHolder.priceText.setText(skuDetails.getPrice());
        else rechargeHolder.priceText.setText(String.valueOf(item.getPriceText()));

        // One badge at most, chosen in the order trial, promo, then positive discount. Each branch
        // sets both badge views so a recycled row starts clean.
        if (item.isTrial) {
            rechargeHolder.discountLayout.setVisibility(View.GONE);
            rechargeHolder.offerImg.setVisibility(View.VISIBLE);
            SharedHelpers.loadImage(context, R.drawable.big_sale, rechargeHolder.offerImg);
        } else if (item.isPromo) {
            rechargeHolder.discountLayout.setVisibility(View.GONE);
            rechargeHolder.offerImg.setVisibility(View.VISIBLE);
            SharedHelpers.loadImage(context, R.drawable.best_offer, rechargeHolder.offerImg);
        } else if (item.discountPercent > 0) {
            rechargeHolder.offerImg.setVisibility(View.GONE);
            rechargeHolder.discountLayout.setVisibility(View.VISIBLE);
            rechargeHolder.discountText.setText(item.getDiscountText());
        } else {
            rechargeHolder.discountLayout.setVisibility(View.GONE);
            rechargeHolder.offerImg.setVisibility(View.GONE);
        }
        // Visibility and full-width layout params are restored here because a recycled view may
        // have been collapsed for a non-auto-renewing product.
        rechargeHolder.itemView.setVisibility(View.VISIBLE);
        rechargeHolder.itemView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(this.context).inflate(R.layout.recharge_dialog_product_item,
                parent, false);
        return new RechargeItemHolder(inflate);
    }

    public class RechargeItemHolder extends RecyclerView.ViewHolder {
        public TextView priceText, coinsText, discountText;
        public ImageView offerImg;
        public RelativeLayout discountLayout, clickLayout;

        public RechargeItemHolder(View view) {
            super(view);

            this.coinsText = view.findViewById(R.id.RechargeDialogItem_coinsText);
            this.priceText = view.findViewById(R.id.RechargeDialogItem_priceText);
            this.discountText = view.findViewById(R.id.RechargeDialogItem_discountText);
            this.discountLayout = view.findViewById(R.id.RechargeDialogItem_discountLayout);
            this.offerImg = view.findViewById(R.id.RechargeDialogItem_offerImg);
            this.clickLayout = view.findViewById(R.id.RechargeDialogItem_clickLayout);
            // Only the inner clickLayout takes taps, not the whole row.
            this.clickLayout.setOnClickListener(this::onItemClick);
        }

        public final void onItemClick(View view) {
            // The position is read at tap time, and the checks run in order. A missing SkuDetails
            // shows preparing_billing_services. A non-auto-renewing trial shows
            // item_not_avilable_ontime. Any other non-auto-renewing product shows
            // item_not_avilable_to_purchase.
            ProductItem product = RechargeDialogAdapter.this.products.get(getAdapterPosition());
            SkuDetails details = billingProducts.get(product.sku);
            if (details == null) {
                SharedHelpers.showToast(RechargeDialogAdapter.this.context, R.string.preparing_billing_services, RechargeDialogAdapter.this.context
                        , Toast.LENGTH_SHORT);
                return;
            }
            if (!product.isAutoRenew && product.isTrial) {
                SharedHelpers.showToast(RechargeDialogAdapter.this.context, R.string.item_not_avilable_ontime, RechargeDialogAdapter.this.context
                        , Toast.LENGTH_SHORT);
                return;
            }
            if (!product.isAutoRenew) {
                SharedHelpers.showToast(RechargeDialogAdapter.this.context, R.string.item_not_avilable_to_purchase, RechargeDialogAdapter.this.context
                        , Toast.LENGTH_SHORT);
                return;
            }
            // The outcome arrives through onFinished, which rebinds the rows and notifies the
            // dialog's listener.
            RechargeDialogAdapter.this.billingHelper.launchPurchaseFlow(details);
        }
    }
}
