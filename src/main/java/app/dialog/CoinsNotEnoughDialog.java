/*
 * Cancelable dialog telling the user their coins do not cover a price. It shows the current
 * balance from SplashActivity.currentUser.charge next to the given price text. It offers a close
 * button and a get-coins button that dismisses the dialog and opens ChargeActivity.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import live.vego.me.Activites.ChargeActivity;
import live.vego.me.Activites.SplashActivity;
import live.vego.me.App;
import live.vego.me.R;

public class CoinsNotEnoughDialog extends Dialog {
    public TextView priceText;

    public CoinsNotEnoughDialog(Context context, String price) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.coins_not_enough_dialog);
        // Width is 90% of the screen width, for example 1080 px gives 972; the context must be an
        // Activity, or this cast throws ClassCastException.
        getWindow().setLayout((int) ((App.getScreenWidth((Activity) context)) * 0.9), ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getWindow().getAttributes().windowAnimations = R.style.bounceDialogAnim;
        setCancelable(true);
        findViewById(R.id.CoinsNotEnoughDialog_closeBtn).setOnClickListener(view -> dismiss());
        ((TextView) findViewById(R.id.CoinsNotEnoughDialog_balanceText)).setText(String.valueOf(SplashActivity.currentUser.charge));
        findViewById(R.id.CoinsNotEnoughDialog_getCoinsBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // The dialog's context still works after dismiss, so it is used to start the
                // charge screen.
                Intent intent = new Intent(getContext(), ChargeActivity.class);
                getContext().startActivity(intent);
            }
        });

        priceText = findViewById(R.id.CoinsNotEnoughDialog_priceText);
        // The price string is shown exactly as passed in, with no formatting.
        priceText.setText(price);
    }
}
