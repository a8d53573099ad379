/*
 * Chrome client that drives WebViewActivity's progress bar and title. The bar appears once
 * progress is below 100 and hides again at 100.
 */
package app.listener;

import android.text.TextUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import live.vego.me.Activites.WebViewActivity;

public class WebProgressClient extends WebChromeClient {
    public final WebViewActivity activity;

    public WebProgressClient(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(WebView view, int progress) {
        // Re-shows the bar when a new load starts after an earlier one hid it.
        if (progress < 100 && activity.progressBar.getVisibility() == ProgressBar.GONE) {
            activity.progressBar.setVisibility(ProgressBar.VISIBLE);
        }
        activity.progressBar.setProgress(progress);
        // At 100 the value is set first, then the bar hides until the next load.
        if (progress == 100) {
            activity.progressBar.setVisibility(ProgressBar.GONE);
        }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        // Empty or null titles keep the previous title text.
        if (!TextUtils.isEmpty(title)) {
            activity.titleText.setText(title);
        }
    }
}
