/*
 * Clickable text span that opens WebViewActivity with Api.privacyPolicyUrl as the "url" extra. The
 * activity is started from the context of the AgreementDialog it holds, and the span's text is
 * drawn underlined.
 */
package app.dialog;

import android.content.Intent;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import live.vego.me.Activites.WebViewActivity;
import live.vego.me.utils.volley.Api;

public class AgreementLinkSpan extends ClickableSpan {

    public final AgreementDialog dialog;

    public AgreementLinkSpan(AgreementDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View widget) {
        Intent i = new Intent(dialog.context, WebViewActivity.class);
        i.putExtra("url", Api.privacyPolicyUrl);
        dialog.context.startActivity(i);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        // super applies the paint's link colour, and underlining is then set explicitly.
        ds.setUnderlineText(true);
    }

}
