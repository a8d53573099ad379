/*
 * Handles Send in GiftDemandDialog. When the current user's charge covers the gift's price, it
 * sends the gift through the call fragment, plays the gift's animation and closes the fragment's
 * gift dialog. Otherwise it calls updateBalance with the price.
 */
package app.dialog;

import android.view.View;

import app.call.ui.GiftDemandCallListener;
import models.GiftItem;

import live.vego.me.Activites.SplashActivity;
import app.call.ui.CallFragment;

public class GiftDemandSendClickListener implements View.OnClickListener {
    public final GiftDemandDialog dialog;

    public GiftDemandSendClickListener(GiftDemandDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        GiftDemandDialog.GiftDemandListener listener = dialog.listener;
        GiftItem gift = dialog.gift;

        // The dialog's listener must be a GiftDemandCallListener, or this cast throws.
        GiftDemandCallListener holder = (GiftDemandCallListener) listener;
        // An equal balance is enough: with a charge of 50, a gift priced 50 is sent, while a gift
        // priced 51 goes to updateBalance.
        if (SplashActivity.currentUser.charge >= gift.price) {
            holder.owner.fragment.sendGift(gift);
            holder.owner.fragment.giftViewer.showGift(gift.animation);
            if (holder.owner.fragment.giftDialog.isShowing()) {
                holder.owner.fragment.giftDialog.dismiss();
            }
        } else {
            holder.owner.fragment.updateBalance(gift.price);
        }
    }
}
