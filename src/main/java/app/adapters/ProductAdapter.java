/*
 * Backs the recharge product list and launches a store purchase when a row is tapped. The
 * constructor sorts the current user's products in place with OfferTypeComparator and passes that
 * same list to a BillingHelper. Its onProductsLoaded callback swaps in the SkuDetails map keyed by
 * sku and rebinds, so store prices replace local ones; onFinished only rebinds. A tap is refused
 * with a toast until that product's details have loaded, or whenever it is not auto-renewing.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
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

import models.OfferTypeComparator;
import models.Profile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import live.vego.me.Activites.SplashActivity;
import live.vego.me.R;

/**
 * Lists all products on the current user, sorted in place by OfferTypeComparator.
 */
public class ProductAdapter extends RecyclerView.Adapter {

    /**
     * Used for inflation, Glide loads, toasts and the BillingHelper.
     */
    public Context context;
    public ArrayList<ProductItem> products;
    public final BillingHelper billingHelper;
    /**
     * Starts empty, so until the store answers, every row shows getPriceText and every tap shows
     * preparing_billing_services.
     */
    public HashMap<String, SkuDetails> billingProducts = new HashMap<>();

    public ProductAdapter(Context context) {
        this.context = context;
        Profile profile = SplashActivity.currentUser;
        // Reorders the list owned by the current user itself. ChargeSkuAdapter and
        // RechargeDialogAdapter sort the same list with QuantityComparator, so the adapter built
        // last decides the order all of them see.
        Collections.sort(profile.products, new OfferTypeComparator(profile));
        this.products = profile.products;


        this.billingHelper = new BillingHelper(this.context, this.products, new BillingHelper.PurchaseListener() {
            @Override
            public void onFinished() {
                notifyDataSetChanged();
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
        ProductHolder productHolder = (ProductHolder) holder;
        ProductItem product = this.products.get(position);
        // The product's title field is loaded as the image URL, with coin_placeholder shown until
        // it arrives.
        SharedHelpers.withPlaceholder(R.drawable.coin_placeholder,
                Glide.with(context).load(product.title)).into(productHolder.coinsImg);

        productHolder.coinsText.setText(String.valueOf(product.quantity));

        // A store price is shown when details exist for the sku; otherwise the product's own price
        // text is shown.
        SkuDetails details = billingProducts.get(product.sku);
        if (details != null)
            productHolder.priceText.setText(details.getPrice());
        else productHolder.priceText.setText(String.valueOf(product.getPriceText()));

        // Only one badge is shown, chosen in this order: trial, promo, then a positive discount.
        // Both badge views are set in every branch so a recycled row cannot keep the previous
        // item's badge.
        if (product.isTrial) {
            productHolder.discountLayout.setVisibility(View.GONE);
            productHolder.offerImg.setVisibility(View.VISIBLE);
            SharedHelpers.loadImage(context, R.drawable.big_sale, productHolder.offerImg);
        } else if (product.isPromo) {
            productHolder.discountLayout.setVisibility(View.GONE);
            productHolder.offerImg.setVisibility(View.VISIBLE);
            SharedHelpers.loadImage(context, R.drawable.best_offer, productHolder.offerImg);
        } else if (product.discountPercent > 0) {
            productHolder.offerImg.setVisibility(View.GONE);
            productHolder.discountLayout.setVisibility(View.VISIBLE);
            productHolder.discountText.setText(product.getDiscountText());
        } else {
            productHolder.discountLayout.setVisibility(View.GONE);
            productHolder.offerImg.setVisibility(View.GONE);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(this.context).inflate(R.layout.item_recharge_fragment, parent, false);
        return new ProductHolder(inflate);
    }

    public class ProductHolder extends RecyclerView.ViewHolder {

        public TextView coinsText, priceText, discountText;
        public ImageView coinsImg, offerImg;
        public RelativeLayout discountLayout;

        public ProductHolder(View view) {
            super(view);

            this.coinsImg = view.findViewById(R.id.RechargeFrag_coinsImg);
            this.coinsText = view.findViewById(R.id.RechargeFrag_coinsText);
            this.priceText = view.findViewById(R.id.RechargeFrag_priceText);
            this.discountLayout = view.findViewById(R.id.RechargeFrag_discountLayout);
            this.discountText = view.findViewById(R.id.RechargeFrag_discountText);
            this.offerImg = view.findViewById(R.id.RechargeFrag_offerImg);
            // The whole row takes taps, unlike ChargeSkuAdapter, which listens on an inner layout.
            view.setOnClickListener(this::onItemClick);
        }

        public final void onItemClick(View view) {
            // The position is read at tap time. The checks then run in order, and the first that
            // fails shows its toast and stops: missing details, then a non-auto-renewing trial,
            // then any other non-auto-renewing product. For example, an auto-renewing product with
            // loaded details goes straight to launchPurchaseFlow.
            ProductItem product = ProductAdapter.this.products.get(getAdapterPosition());
            SkuDetails details = billingProducts.get(product.sku);
            if (details == null) {
                SharedHelpers.showToast(ProductAdapter.this.context, R.string.preparing_billing_services, ProductAdapter.this.context, Toast.LENGTH_SHORT);
                return;
            }
            if (!product.isAutoRenew && product.isTrial) {
                SharedHelpers.showToast(ProductAdapter.this.context, R.string.item_not_avilable_ontime, ProductAdapter.this.context, Toast.LENGTH_SHORT);
                return;
            }
            if (!product.isAutoRenew) {
                SharedHelpers.showToast(ProductAdapter.this.context, R.string.item_not_avilable_to_purchase, ProductAdapter.this.context, Toast.LENGTH_SHORT);
                return;
            }
            ProductAdapter.this.billingHelper.launchPurchaseFlow(details);
        }
    }
}
