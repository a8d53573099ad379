/*
 * Dialog button listener that tells the WebView to proceed with the load despite the reported SSL
 * error.
 */
package app.listener;

import android.content.DialogInterface;
import android.webkit.SslErrorHandler;

import live.vego.me.Activites.WebViewActivity;

public class SslProceedListener implements DialogInterface.OnClickListener {
    public final WebViewActivity activity;
    public final SslErrorHandler handler;

    public SslProceedListener(WebViewActivity activity, SslErrorHandler handler) {
        this.activity = activity;
        this.handler = handler;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Every click proceeds, whichever button fired it.
        handler.proceed();
    }
}
