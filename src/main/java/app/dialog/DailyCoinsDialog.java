/*
 * Builds an untitled, wrap-content dialog that shows the given coin count as plain digits and
 * closes from its OK button or back.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import live.vego.me.R;

/**
 * Tells the user how many daily bonus coins the server granted.
 */
public class DailyCoinsDialog extends Dialog {
    public TextView coinsText;

    public DailyCoinsDialog(Context context, int coins) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.daily_coins_dialog);
        getWindow().getAttributes().windowAnimations = R.style.bounceDialogAnim;
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setCancelable(true);

        coinsText = findViewById(R.id.DailyCoinsDialog_coinsText);
        // String.valueOf is needed because setText with a bare int would treat the number as a
        // string resource id.
        coinsText.setText(String.valueOf(coins));
        findViewById(R.id.DailyCoinsDialog_okeyBtn).setOnClickListener(v -> dismiss());
    }
}
