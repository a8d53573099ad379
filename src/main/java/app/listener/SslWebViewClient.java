/*
 * WebView client for WebViewActivity. SSL errors go to the activity's dialog. Store, mail, phone,
 * map and messaging links are opened through an ACTION_VIEW intent, and any other URL loads in the
 * same WebView.
 */
package app.listener;

import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import live.vego.me.Activites.WebViewActivity;
import live.vego.me.R;

public class SslWebViewClient extends WebViewClient {

    public final WebViewActivity activity;

    public SslWebViewClient(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // No proceed or cancel happens here. The decision is left to the dialog.
        WebViewActivity.showSslErrorDialog(activity, handler, error);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url.contains("market://") || url.contains("play.google.com") || url.contains("mailto:") ||
                url.contains("tel:") || url.contains("vid:") || url.contains("geo:") || url.contains("intent://send/") ||
                url.contains("whatsapp://send")) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                activity.webView.getContext().startActivity(intent);
            } catch (Exception e) {
                // Reached when startActivity throws, for example when no app can handle the URI.
                Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.error_occure),
                        Toast.LENGTH_LONG).show();
            }
            // True means the WebView itself does not load this URL.
            return true;
        } else {
            // Loaded here, so these links stay inside this WebView.
            view.loadUrl(url);
            return true;
        }
    }
}
