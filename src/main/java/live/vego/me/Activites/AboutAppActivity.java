/*
 * Fills the about screen: a header titled with the about string and a back arrow that finishes the
 * activity, plus a version line. A privacy button opens WebViewActivity with the policy url, and a
 * share button calls shareApp. shareApp is static so any screen with a context can send the store
 * link.
 */
package live.vego.me.Activites;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import app.listener.BaseLocalizedActivity;

import live.vego.me.App;
import live.vego.me.R;
import live.vego.me.utils.volley.Api;

/**
 * About screen: app version, privacy policy and sharing the app.
 */
public class AboutAppActivity extends BaseLocalizedActivity {

    /**
     * Offers the store link of this app to any app that can send text.
     */
    public static void shareApp(Context context) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // The package name is appended as the store page's id query value, so the link always
        // matches the installed package.
        intent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + context.getPackageName());
        // The chooser shows every app that accepts plain text, titled with the share string.
        context.startActivity(Intent.createChooser(intent, context.getString(R.string.share_app)));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_app);

        ImageView backBtn = findViewById(R.id.header_backBtn);
        TextView titleText = findViewById(R.id.header_titleText);
        titleText.setText(getString(R.string.about_app));
        backBtn.setOnClickListener(v -> finish());
        // In right-to-left layouts the back arrow is swapped to point right, matching the mirrored
        // header.
        if (App.isRtl(this)) {
            backBtn.setImageResource(R.drawable.ic_right_arrow);
        }

        TextView versionText = findViewById(R.id.AboutApp_versionText);
        // The version is a fixed text after the app name, not read from the installed package.
        versionText.setText(getString(R.string.app_name) + " 1.0 (55)");

        findViewById(R.id.AboutApp_privacyBtn).setOnClickListener(v -> {
            Intent intent = new Intent(this, WebViewActivity.class);
            // The policy address is passed under the key url for WebViewActivity to load.
            intent.putExtra("url", Api.privacyPolicyUrl);
            startActivity(intent);
        });
        findViewById(R.id.AboutApp_shareBtn).setOnClickListener(v -> shareApp(this));
    }
}
