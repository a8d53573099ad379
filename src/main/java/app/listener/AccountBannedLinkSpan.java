/*
 * Makes a stretch of text on the account-banned screen clickable. A tap opens the agreement dialog
 * in read-only mode, and the span is drawn underlined.
 */
package app.listener;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import app.dialog.AgreementDialog;

import live.vego.me.Activites.AccountBannedActivity;

public class AccountBannedLinkSpan extends ClickableSpan {

    public final AccountBannedActivity activity;

    public AccountBannedLinkSpan(AccountBannedActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        AgreementDialog dialog = new AgreementDialog(activity);
        dialog.showReadOnly();
    }

    @Override
    public void updateDrawState(TextPaint textPaint) {
        // The base call applies the default link styling from the paint before the underline is
        // set.
        super.updateDrawState(textPaint);
        textPaint.setUnderlineText(true);
    }
}
