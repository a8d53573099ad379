/*
 * Exercises the web page screen opened with the privacy policy URL, calling its WebView callbacks
 * by hand through Robolectric's shadow because no page really loads here. The chrome client drives
 * the progress bar and the title. The view client hands mail links to another app and turns SSL
 * errors into a confirm dialog whose buttons answer the SslErrorHandler. The main looper is idled
 * after callbacks and clicks so posted work runs before each check.
 */
package live.vego.me.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Looper;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import live.vego.me.Activites.WebViewActivity;
import live.vego.me.utils.volley.Api;

@RunWith(RobolectricTestRunner.class)
public class WebPageTest {

    /**
     * The URL goes in the "url" extra, the same key the settings screen sets when it opens this
     * page.
     */
    private static WebViewActivity open() {
        Application app = RuntimeEnvironment.getApplication();
        return Robolectric.buildActivity(WebViewActivity.class,
                new Intent(app, WebViewActivity.class).putExtra("url", Api.privacyPolicyUrl)).setup().get();
    }

    @Test
    public void privacyPageLoadsShowsProgressAndCloses() {
        WebViewActivity a = open();
        // the host itself can't be reached here: what the WebView is asked to load and reports is checked
        assertEquals(Api.privacyPolicyUrl, shadowOf(a.webView).getLastLoadedUrl());
        WebChromeClient chrome = shadowOf(a.webView).getWebChromeClient();
        // Progress below 100 keeps the bar visible at that value, and 100 hides it.
        chrome.onProgressChanged(a.webView, 40);
        assertEquals(View.VISIBLE, a.progressBar.getVisibility());
        assertEquals(40, a.progressBar.getProgress());
        chrome.onReceivedTitle(a.webView, "Privacy policy");
        chrome.onProgressChanged(a.webView, 100);
        assertEquals(View.GONE, a.progressBar.getVisibility());
        assertEquals("Privacy policy", a.titleText.getText().toString());
        // mail links leave the page for another app
        shadowOf(a.webView).getWebViewClient().shouldOverrideUrlLoading(a.webView, "mailto:support@service.example");
        assertEquals(Intent.ACTION_VIEW, Sett.next().getAction());
        a.backBtn.performClick();
        assertTrue(a.isFinishing());
    }

    /**
     * Records which button the dialog pressed instead of touching a connection; answer stays empty
     * until a click, and the SSL test reuses one instance, so the second click has to overwrite
     * the first.
     */
    private static final class Handler extends SslErrorHandler {
        String answer = "";

        @Override
        public void proceed() {
            answer = "proceed";
        }

        @Override
        public void cancel() {
            answer = "cancel";
        }
    }

    private static AlertDialog sslError(WebViewActivity a, Handler handler) {
        // SSL_UNTRUSTED is the error code the dialog text asserted below belongs to.
        SslError error = new SslError(SslError.SSL_UNTRUSTED, new SslCertificate("service.example", "service.example", new Date(), new Date()), Api.privacyPolicyUrl);
        shadowOf(a.webView).getWebViewClient().onReceivedSslError(a.webView, handler, error);
        // Idling runs the posted work, so the dialog exists before getLatestDialog reads it.
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void sslErrorAsksThenProceedsOrCancels() {
        WebViewActivity a = open();
        Handler handler = new Handler();
        AlertDialog dialog = sslError(a, handler);
        assertEquals("The certificate authority is not trusted. Do you want to continue anyway?",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("proceed", handler.answer);
        // A second error shows a new dialog; its negative button must turn the same handler's
        // answer into cancel.
        sslError(a, handler).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("cancel", handler.answer);
    }
}
