/*
 * Shows the page named by the url intent extra in a WebView, with a header back button and a
 * progress bar. JavaScript is enabled and a FacebookJsInterface object is exposed to page scripts
 * under the name Android. SslWebViewClient and WebProgressClient both receive the activity, and
 * showSslErrorDialog is a static helper that asks the user whether to go on after a certificate
 * error. Back first walks the WebView history before closing the screen.
 */
package live.vego.me.Activites;

import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.listener.BaseLocalizedActivity;
import app.listener.SslCancelListener;
import app.listener.SslProceedListener;
import app.listener.SslWebViewClient;
import app.listener.WebProgressClient;
import app.listener.WebViewCloseListener;

import live.vego.me.App;
import live.vego.me.R;

public class WebViewActivity extends BaseLocalizedActivity {

    public WebView webView;

    public String url;

    public TextView titleText;

    public ImageView backBtn;

    public ProgressBar progressBar;

    /**
     * Builds the message from the primary error; for example, SSL_EXPIRED gives "The certificate
     * has expired. Do you want to continue anyway?", and any other code gets the generic text. The
     * continue and cancel buttons get SslProceedListener and SslCancelListener, each holding the
     * handler passed in.
     */
    public static void showSslErrorDialog(WebViewActivity webViewActivity, SslErrorHandler sslErrorHandler, SslError sslError) {

        AlertDialog.Builder builder = new AlertDialog.Builder(webViewActivity);

        String message;
        switch (sslError.getPrimaryError()) {

            case SslError.SSL_NOTYETVALID:

                message = "The certificate is not yet valid.";

                break;
            case SslError.SSL_EXPIRED:

                message = "The certificate has expired.";

                break;
            case SslError.SSL_IDMISMATCH:

                message = "The certificate Hostname mismatch.";

                break;
            case SslError.SSL_UNTRUSTED:

                message = "The certificate authority is not trusted.";

                break;
            default:

                message = "SSL Certificate error.";

        }

        message = message + " Do you want to continue anyway?";

        builder.setTitle("SSL Certificate Error");
        builder.setMessage(message);

        String dialogPositiveTitle = "continue";

        SslProceedListener sslProceedListener = new SslProceedListener(webViewActivity, sslErrorHandler);

        builder.setPositiveButton(dialogPositiveTitle, sslProceedListener);

        String dialogNegativeTitle = "cancel";

        SslCancelListener sslCancelListener = new SslCancelListener(webViewActivity, sslErrorHandler);

        builder.setNegativeButton(dialogNegativeTitle, sslCancelListener);

        builder.create().show();

    }

    @Override
    public void onBackPressed() {
        // Back goes to the previous page of the WebView while there is one, and closes the
        // activity only at the start of its history.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_web_view);

        url = getIntent().getStringExtra("url");

        webView = findViewById(R.id.WebView_wv);
        progressBar = findViewById(R.id.WebView_progressBar);

        titleText = findViewById(R.id.header_titleText);
        backBtn = findViewById(R.id.header_backBtn);

        backBtn.setOnClickListener(new WebViewCloseListener(WebViewActivity.this));

        // Under a right-to-left locale the back arrow points right.
        if (App.isRtl(WebViewActivity.this)) {

            backBtn.setImageResource(R.drawable.ic_right_arrow);

        }

        webView.getSettings().setJavaScriptEnabled(true);
        // Page scripts reach this object as the global Android, for example Android.facebook(id).
        // Only methods marked @JavascriptInterface can be called this way.
        webView.addJavascriptInterface(new FacebookJsInterface(), "Android");
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.setVerticalScrollBarEnabled(true);
        webView.getSettings().setGeolocationEnabled(true);
        webView.getSettings().setAllowContentAccess(true);
        webView.setWebViewClient(new SslWebViewClient(WebViewActivity.this));
        webView.setWebChromeClient(new WebProgressClient(WebViewActivity.this));

        webView.loadUrl(url);

    }

    /**
     * Bridge object for page scripts; the WebView calls its methods on its own background thread,
     * not on the UI thread.
     */
    public class FacebookJsInterface {

        /** Opens a Facebook page requested by the web page */
        @JavascriptInterface
        public void facebook(final String pageId) {
            // Starting an activity is posted to the UI thread because this method runs on the
            // WebView's bridge thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Try the Facebook app first
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/"+pageId));
                        // startActivity throws when no installed app handles the fb scheme, and
                        // the catch then opens the browser URL with the same id.
                        startActivity(intent);
                    } catch (Exception e) {
                        // Fall back to the page in the browser
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.facebook.com/" + pageId)));
                    }
                }
            });
        }
    }

}
