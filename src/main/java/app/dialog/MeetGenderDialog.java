/*
 * Picker for which gender to meet. Each show refreshes the coin count and the two prices from
 * SplashActivity.currentUser and highlights the option that matches the saved meet gender; each
 * dismiss clears every highlight. Picking an option saves its MeetType code, applies it to the
 * fragment reached through the listener and closes the dialog. The charge button is handed to
 * ChargeClickListener.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.model.MeetType;
import app.discover.MainFragment;

import app.util.AppUtils;

import java.util.Locale;

import live.vego.me.Activites.SplashActivity;
import live.vego.me.App;
import live.vego.me.R;

public class MeetGenderDialog extends Dialog {

    public Context context;
    public RelativeLayout chargeButton;
    public TextView femalePriceText;
    public RelativeLayout maleOption;
    public RelativeLayout femaleOption;
    public RelativeLayout femaleVipOption;
    public RelativeLayout bothOption;
    public TextView femaleVipPriceText;
    public TextView coinsText;
    /**
     * Must be a MainFragment.MeetGenderCallback, because onOptionClick casts it to reach its
     * fragment.
     */
    public MeetGenderChargeListener listener;
    public DialogInterface.OnShowListener showListener = new DialogInterface.OnShowListener() {
        @Override
        public void onShow(DialogInterface dialog) {
            // currentUser is read again on every show, so values changed while the dialog was
            // hidden appear; currentUser must not be null.
            coinsText.setText(String.valueOf(SplashActivity.currentUser.charge));
            // Locale.US keeps the number formatting the same whatever the device language. The
            // per-match text is filled from currentUser.balance and the per-minute text from
            // currentUser.minutePrice.
            femalePriceText.setText(String.format(Locale.US, context.getResources().getString(R.string.price_per_match), SplashActivity.currentUser.balance));
            femaleVipPriceText.setText(String.format(Locale.US, context.getResources().getString(R.string.price_per_min), SplashActivity.currentUser.minutePrice));
            // Only one option is highlighted: male, female or VIP when the saved code equals that
            // type's code, and the both option for any other value, including a code that matches
            // none of them.
            if (AppUtils.getGenderForMeet(context) == MeetType.MALE_MEET.code) {
                maleOption.setBackgroundResource(R.drawable.background_selected_meet_gender);
            } else if (AppUtils.getGenderForMeet(context) == MeetType.FEMALE_MEET.code) {
                femaleOption.setBackgroundResource(R.drawable.background_selected_meet_gender);
            } else if (AppUtils.getGenderForMeet(context) == MeetType.FEMALEVIP_MEET.code) {
                femaleVipOption.setBackgroundResource(R.drawable.background_selected_meet_gender);
            } else {
                bothOption.setBackgroundResource(R.drawable.background_selected_meet_gender);
            }
        }
    };
    public DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
            // Resource id 0 removes the background; without this reset, a later show could leave
            // the previous choice highlighted next to the new one.
            maleOption.setBackgroundResource(0);
            femaleOption.setBackgroundResource(0);
            femaleVipOption.setBackgroundResource(0);
            bothOption.setBackgroundResource(0);
        }
    };

    public MeetGenderDialog(Context context, MeetGenderChargeListener listener) {
        super(context);
        this.context = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.listener = listener;
        LayoutInflater layoutinflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View myview = layoutinflater.inflate(R.layout.meet_gender_dialog, findViewById(R.id.meetGenderDialog_layout));
        setContentView(myview);
        // The width is 90% of the screen, for example 0.9 × 720 = 648px; the context must be an
        // Activity for the cast.
        getWindow().setLayout((int) (App.getScreenWidth((Activity) context) * 0.9), WindowManager.LayoutParams.WRAP_CONTENT);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getWindow().getAttributes().windowAnimations = R.style.bounceDialogAnim;
        setCancelable(true);
        bothOption = myview.findViewById(R.id.SelectGenderDialog_bothOption);
        maleOption = myview.findViewById(R.id.SelectGenderDialog_maleOption);
        femaleOption = myview.findViewById(R.id.SelectGenderDialog_femaleOption);
        femaleVipOption = myview.findViewById(R.id.SelectGenderDialog_femaleVipOption);
        bothOption.setOnClickListener(this::onOptionClick);
        maleOption.setOnClickListener(this::onOptionClick);
        femaleOption.setOnClickListener(this::onOptionClick);
        femaleVipOption.setOnClickListener(this::onOptionClick);
        femalePriceText = myview.findViewById(R.id.SelectGenderDialog_femalePriceText);
        femaleVipPriceText = myview.findViewById(R.id.SelectGenderDialog_femaleVipPriceText);
        coinsText = myview.findViewById(R.id.SelectGenderDialog_coinsText);
        chargeButton = myview.findViewById(R.id.SelectGenderDialog_chargeBtn);
        // The click is set on the charge layout's first child and not on the layout itself, so
        // that child must stay first.
        chargeButton.getChildAt(0).setOnClickListener(new ChargeClickListener(this));
        setOnShowListener(showListener);
        setOnDismissListener(dismissListener);
    }

    /**
     * Shared click handler for all four options. It saves the chosen code, calls
     * MainFragment.applyGender with the callback's fragment and that MeetType, and then dismisses.
     * A view id outside the four cases saves nothing but still dismisses.
     */
    public final void onOptionClick(View v) {
        switch (v.getId()) {
            case R.id.SelectGenderDialog_bothOption:
                AppUtils.saveGender(context, MeetType.BOTH_MEET.code);
                MainFragment.applyGender(((MainFragment.MeetGenderCallback) listener).fragment, MeetType.BOTH_MEET);
                break;
            case R.id.SelectGenderDialog_maleOption:
                AppUtils.saveGender(context, MeetType.MALE_MEET.code);
                MainFragment.applyGender(((MainFragment.MeetGenderCallback) listener).fragment, MeetType.MALE_MEET);
                break;
            case R.id.SelectGenderDialog_femaleOption:
                AppUtils.saveGender(context, MeetType.FEMALE_MEET.code);
                MainFragment.applyGender(((MainFragment.MeetGenderCallback) listener).fragment, MeetType.FEMALE_MEET);
                break;
            case R.id.SelectGenderDialog_femaleVipOption:
                AppUtils.saveGender(context, MeetType.FEMALEVIP_MEET.code);
                MainFragment.applyGender(((MainFragment.MeetGenderCallback) listener).fragment, MeetType.FEMALEVIP_MEET);
                break;
        }
        // The isShowing guard avoids dismissing a dialog that is already closed.
        if (isShowing()) dismiss();
    }

    public interface MeetGenderChargeListener {
    }
}
