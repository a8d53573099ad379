/*
 * Dialog prompting the user to send a particular gift. Send is handled by
 * GiftDemandSendClickListener, which reads gift and listener from this dialog, and Cancel
 * dismisses. The constructor leaves gift, coinsText and giftImg unset. GiftDemandListener declares
 * no methods; the send handler casts it to GiftDemandCallListener to reach the call screen.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import models.GiftItem;

import live.vego.me.R;

public class GiftDemandDialog extends Dialog {
    public final Context context;
    public TextView coinsText;
    public ImageView giftImg;
    /**
     * This must be non-null before Send is tapped, since the send handler reads its price.
     */
    public GiftItem gift;
    public RelativeLayout sendGiftBtn, cancelBtn;
    public GiftDemandListener listener;

    public GiftDemandDialog(Context context, GiftDemandListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.gift_demand_dialog, findViewById(R.id.GiftDemandDialog_layout));

        getWindow().setLayout(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getWindow().getAttributes().windowAnimations = R.style.bounceDialogAnim;
        setCancelable(true);

        giftImg = layout.findViewById(R.id.GiftDemandDialog_giftImg);
        coinsText = layout.findViewById(R.id.GiftDemandDialog_coinsText);
        sendGiftBtn = layout.findViewById(R.id.GiftDemandDialog_sendGiftBtn);
        cancelBtn = layout.findViewById(R.id.GiftDemandDialog_cancel);

        cancelBtn.setOnClickListener(v -> dismiss());
        sendGiftBtn.setOnClickListener(new GiftDemandSendClickListener(this));
        // The views are looked up on the inflated layout rather than on the dialog, because the
        // layout only becomes the content here.
        setContentView(layout);
    }

    /**
     * Interface
     */
    public interface GiftDemandListener {

    }
}
