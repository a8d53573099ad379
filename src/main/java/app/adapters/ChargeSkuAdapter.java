/*
 * Backs the charge screen's coin product list and starts a store purchase when a row is tapped.
 * The constructor sorts the current user's products in place, then hands that same list to a
 * BillingHelper. Its onProductsLoaded callback replaces billingProducts, keyed by sku, and rebinds
 * so store prices replace local ones. Its onFinished callback rebinds and refreshes the coin
 * balance shown by the hosting ChargeActivity. A row can be bought only once its SkuDetails has
 * arrived and only if the product is auto-renewing.
 */
package app.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import app.util.SharedHelpers;
import com.bumptech.glide.Glide;
import com.android.billingclient.api.SkuDetails;

import app.billing.BillingHelper;
import app.billing.ProductItem;

import models.Profile;
import models.QuantityComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import live.vego.me.Activites.ChargeActivity;
import live.vego.me.Activites.SplashActivity;
import live.vego.me.R;

/**
 * Charge screen product list, sorted in place by QuantityComparator over the current user's products.
 */
public class ChargeSkuAdapter extends RecyclerView.Adapter {

    /**
     * Must be a ChargeActivity, because onFinished casts it to one.
     */
    public final Context context;
    public ArrayList<ProductItem> products;
    public final BillingHelper billingHelper;
    /**
     * Empty until onProductsLoaded runs. Until then every row shows the local price, and every tap
     * shows the preparing_billing_services toast.
     */
    public HashMap<String, SkuDetails> billingProducts = new HashMap<>();

    public ChargeSkuAdapter(Context context) {
        this.context = context;
        Profile currentUser = SplashActivity.currentUser;
        // Sorting reorders the current user's own products list. ProductAdapter and
        // RechargeDialogAdapter sort that same list with their own comparators, so whichever
        // adapter was built last decides the order.
        Collections.sort(currentUser.products, new QuantityComparator(currentUser));
        products = currentUser.products;

        this.billingHelper = new BillingHelper(this.context, this.products,
                new BillingHelper.PurchaseListener() {
                    @Override
                    public void onFinished() {
                        notifyDataSetChanged();
                        ChargeActivity act = (ChargeActivity) context;
                        // Skips the balance text if the activity is finishing or its coinsText is
                        // not set.
                        if (!act.isFinishing() && act.coinsText != null) {
                            act.coinsText.setText(String.valueOf(SplashActivity.currentUser.charge));
                        }
                    }

                    @Override
                    public void onProductsLoaded(HashMap<String, SkuDetails> products) {
                        billingProducts = products;
                        notifyDataSetChanged();
                    }
                });
    }

    @Override
    public int getItemCount() {
        return this.products.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ChargeSkuHolder skuHolder = (ChargeSkuHolder) holder;
        ProductItem product = this.products.get(position);

        SharedHelpers.withPlaceholder(R.drawable.icon_coins_bag,
                Glide.with(context).load(product.title)).into(skuHolder.coinsImg);

        skuHolder.coinsText.setText(String.valueOf(product.quantity));
        // The store's formatted price is preferred. Without it, the product's own getPriceText is
        // shown.
        SkuDetails skuDetails = billingProducts.get(product.sku);
        if (skuDetails != null)
            skuHolder.priceText.setText(skuDetails.getPrice());
        else skuHolder.priceText.setText(String.valueOf(product.getPriceText()));

        // Badges are exclusive and tested in order: trial shows big_sale, promo shows best_offer,
        // and a positive discountPercent shows the discount text. Every branch sets both views'
        // visibility because a recycled row keeps whatever the previous item left.
        if (product.isTrial) {
            skuHolder.discountLayout.setVisibility(View.GONE);
            skuHolder.offerImg.setVisibility(View.VISIBLE);
            SharedHelpers.loadImage(context, R.drawable.big_sale, skuHolder.offerImg);
        } else if (product.isPromo) {
            skuHolder.discountLayout.setVisibility(View.GONE);
            skuHolder.offerImg.setVisibility(View.VISIBLE);
            SharedHelpers.loadImage(context, R.drawable.best_offer, skuHolder.offerImg);
        } else if (product.discountPercent > 0) {
            skuHolder.offerImg.setVisibility(View.GONE);
            skuHolder.discountLayout.setVisibility(View.VISIBLE);
            skuHolder.discountText.setText(product.getDiscountText());
        } else {
            skuHolder.discountLayout.setVisibility(View.GONE);
            skuHolder.offerImg.setVisibility(View.GONE);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = SharedHelpers.inflate(parent, R.layout.charge_activity_sku_item, parent, false);
        return new ChargeSkuHolder(inflate);
    }

    public class ChargeSkuHolder extends RecyclerView.ViewHolder {

        public TextView coinsText, priceText, discountText;
        public ImageView coinsImg, offerImg;
        public RelativeLayout discountLayout;
        public View mainLayout;

        public ChargeSkuHolder(View view) {
            super(view);

            this.coinsImg = view.findViewById(R.id.ChargeActivityItem_coinsImg);
            this.coinsText = view.findViewById(R.id.ChargeActivityItem_coinsText);
            this.priceText = view.findViewById(R.id.ChargeActivityItem_priceText);
            this.discountLayout = view.findViewById(R.id.ChargeActivityItem_discountLayout);
            this.discountText = view.findViewById(R.id.ChargeActivityItem_discountText);
            this.offerImg = view.findViewById(R.id.ChargeActivityItem_offerImg);

            this.mainLayout = view.findViewById(R.id.ChargeActivityItem_mainViewLayout);
            this.mainLayout.setOnClickListener(this::onItemClick);
        }

        public final void onItemClick(View view) {
            // NO_POSITION means the row is no longer bound to an item, so the tap is dropped.
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION)
                return;

            ProductItem product = ChargeSkuAdapter.this.products.get(position);
            SkuDetails details = billingProducts.get(product.sku);
            // The gates run in order, and the first that fails shows its toast and stops. For
            // example, a product with isTrial true and isAutoRenew false gets
            // item_not_avilable_ontime, not the later item_not_avilable_to_purchase.
            if (details == null) {

                SharedHelpers.showToast(ChargeSkuAdapter.this.context, R.string.preparing_billing_services, ChargeSkuAdapter.this.context
                        , Toast.LENGTH_SHORT);
                return;
            }
            if (!product.isAutoRenew && product.isTrial) {

                SharedHelpers.showToast(ChargeSkuAdapter.this.context, R.string.item_not_avilable_ontime, ChargeSkuAdapter.this.context
                        , Toast.LENGTH_SHORT);
                return;
            }
            if (!product.isAutoRenew) {

                SharedHelpers.showToast(ChargeSkuAdapter.this.context, R.string.item_not_avilable_to_purchase, ChargeSkuAdapter.this.context
                        , Toast.LENGTH_SHORT);
                return;
            }
            // Only auto-renewing products with loaded SkuDetails get here. The outcome comes back
            // through onFinished.
            ChargeSkuAdapter.this.billingHelper.launchPurchaseFlow(details);
        }
    }
}
