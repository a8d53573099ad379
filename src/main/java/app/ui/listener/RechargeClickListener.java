package app.ui.listener;

import android.view.View;

import app.call.ui.CallFragment;
import app.call.ui.RechargeCallListener;

import live.vego.me.wedgit.RechargeCallView;

public class RechargeClickListener implements View.OnClickListener {

    public final RechargeCallView view;

    public RechargeClickListener(RechargeCallView view){
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        // Ignored when no listener is set; otherwise the listener must be a RechargeCallListener,
        // or the cast throws.
        if (view.rechargeListener != null){
            CallFragment.openRecharge(((RechargeCallListener) view.rechargeListener).fragment, null);
        }
    }
}
