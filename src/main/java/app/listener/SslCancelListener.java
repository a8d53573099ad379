/*
 * Dialog button listener that cancels the pending SSL error. The WebView then does not load the
 * page with the bad certificate.
 */
package app.listener;

import android.content.DialogInterface;
import android.webkit.SslErrorHandler;

import live.vego.me.Activites.WebViewActivity;

public class SslCancelListener implements DialogInterface.OnClickListener {
    public final WebViewActivity activity;
    public final SslErrorHandler handler;

    public SslCancelListener(WebViewActivity activity, SslErrorHandler handler) {
        this.activity = activity;
        this.handler = handler;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Every click cancels, whichever button fired it.
        handler.cancel();
    }
}
