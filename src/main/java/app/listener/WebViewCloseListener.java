/*
 * Click handler for the web view's close control; each tap finishes the hosting activity.
 */
package app.listener;

import android.view.View;

import live.vego.me.Activites.WebViewActivity;

public final class WebViewCloseListener implements View.OnClickListener {

    public final WebViewActivity activity;

    public WebViewCloseListener(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.finish();
    }
}
