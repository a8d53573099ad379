/*
 * Opens recharge for the ongoing call when the recharge view is clicked, going through the view's
 * listener to its call session; with no listener nothing happens.
 */
package app.ui.listener;

import android.view.View;

import app.call.ui.RechargeCallListener;

import live.vego.me.wedgit.RechargeCallView;
import app.call.ui.CallFragment;

public class RechargeClickListener implements View.OnClickListener {

    public final RechargeCallView view;

    public RechargeClickListener(RechargeCallView view){
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        // The listener must be a RechargeCallListener, or the cast throws ClassCastException.
        if (view.listener != null){
            ((RechargeCallListener) view.listener).callSession.openRecharge(null);
        }
    }
}
