package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.RechargeDialogAdapter;

import live.vego.me.R;

/**
 * Low-balance prompt that sells coin packs in place through RechargeDialogAdapter. Closing goes
 * through the listener, which decides what the screen behind does next.
 */
public class RechargeDialog extends Dialog {
    public final Context context;
    public final RechargeDialogListener listener;
    public TextView titleText, messageText;
    public View closeBtn;
    public RecyclerView recyclerView;
    public RechargeDialogAdapter adapter;

    public RechargeDialog(Context context, RechargeDialogListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.recharge_dialog);
        getWindow().getAttributes().windowAnimations = R.style.bounceDialogAnim;
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        titleText = findViewById(R.id.RechargeDialog_titleText);
        messageText = findViewById(R.id.RechargeDialog_messageText);
        closeBtn = findViewById(R.id.RechargeDialog_closeBtn);
        // Close does not dismiss by itself; the listener decides whether to dismiss and what the
        // screen behind does next.
        closeBtn.setOnClickListener(v -> listener.onCloseClick());

        // The adapter connects to billing and tells the listener through onRechargeClick after a
        // purchase.
        recyclerView = findViewById(R.id.RechargeDialog_recyclerView);
        // The adapter gets this dialog so a finished purchase can reach the listener through it.
        adapter = new RechargeDialogAdapter(context, this);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
    }

    /**
     * Sets the price line and the reason text. When cancelable is false, back does nothing and
     * the dialog is left only through the close button and the listener.
     */
    public void setCoinsInfo(String title, CharSequence message, boolean cancelable) {
        titleText.setText(title);
        messageText.setText(message);
        // With cancelable false, back and outside taps do nothing, so closing relies on the close
        // button.
        setCancelable(cancelable);
    }

    /**
     * Ends the adapter's billing connection; called when the screen behind is destroyed.
     */
    public void releaseAdapter() {
        // Must be called by the owner when the screen behind is destroyed; the dialog itself never
        // ends the billing connection.
        adapter.billingHelper.endConnection();
    }

    /**
     * onCloseClick is the only way the close button acts; onRechargeClick comes from the adapter
     * after a purchase.
     */
    public interface RechargeDialogListener {
        void onCloseClick();

        void onRechargeClick();
    }
}
