/*
 * Builds an untitled agreement dialog whose body text contains the service-condition string as a
 * clickable span. The dialog is 90% of the activity's screen width, and the agree and disagree
 * buttons each get their own listener object. All setup happens in the constructor, so the caller
 * only picks how to show it: show() for the blocking form, or showReadOnly() for a dismissible
 * copy without buttons.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import live.vego.me.App;
import live.vego.me.R;

public class AgreementDialog extends Dialog {

    public TextView agreeButton, disagreeButton;
    public final Context context;
    public TextView serviceText;

    public AgreementDialog(Context context) {
        super(context);
        this.context = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.agreement_dialog);
        getWindow().getAttributes().windowAnimations = R.style.bounceDialogAnim;
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // The context is cast to Activity to read the screen width, so the constructor needs an
        // Activity context or the cast throws. Example: a width of 1080 gives (int) 972.0 = 972.
        getWindow().setLayout((int) (App.getScreenWidth((Activity) context) * 0.9),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Back presses and outside touches leave the dialog open while it is not cancelable.
        setCancelable(false);

        agreeButton = findViewById(R.id.AgreementDialog_agree);
        disagreeButton = findViewById(R.id.AgreementDialog_disagreeBtn);
        serviceText = findViewById(R.id.AgreementDialog_serviceCondiationText);

        String policyText = context.getString(R.string.service_condition);
        String text = String.format(context.getString(R.string.agreement_text_4), policyText);
        SpannableString ss = new SpannableString(text);
        AgreementLinkSpan clickableSpan = new AgreementLinkSpan(this);
        // The span starts at the first occurrence of the policy string, so the formatted text must
        // contain it; an index of -1 here would make setSpan throw.
        int start = text.indexOf(policyText);
        ss.setSpan(clickableSpan, start, start + policyText.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        serviceText.setText(ss);
        // LinkMovementMethod passes taps on the span to AgreementLinkSpan; without it the text
        // would not react to taps.
        serviceText.setMovementMethod(LinkMovementMethod.getInstance());

        agreeButton.setOnClickListener(new AgreeClickListener(this));
        disagreeButton.setOnClickListener(new ExitClickListener(this));
    }

    /**
     * Removes both buttons from the layout and turns cancelable on, so back or an outside touch
     * closes this read-only copy.
     */
    public void showReadOnly() {
        agreeButton.setVisibility(View.GONE);
        disagreeButton.setVisibility(View.GONE);
        setCancelable(true);
        super.show();
    }

}
