package live.vego.me.Activites;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import app.listener.AccountBannedCloseClickListener;
import app.listener.AccountBannedLinkSpan;
import app.listener.AccountBannedSettingsClickListener;
import app.listener.BaseLocalizedActivity;

import live.vego.me.R;

/**
 * Shown instead of the main screen while the account is banned: the terms can be read, support
 * can be mailed, and close leaves the screen.
 */
public class AccountBannedActivity extends BaseLocalizedActivity {

    /**
     * Kept as a field once set in onCreate; it holds the text with the clickable terms span.
     */
    public TextView messageText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_banned);

        findViewById(R.id.AccountBanned_closeBtn).setOnClickListener(new AccountBannedCloseClickListener(this));
        findViewById(R.id.AccountBanned_contactBtn).setOnClickListener(new AccountBannedSettingsClickListener(this));

        // The terms name at the end of the message opens the agreement, read-only.
        String message = getString(R.string.account_banned_msg);
        String terms = getString(R.string.terms_of_service);
        SpannableString text = new SpannableString(message + " " + terms);
        // The span starts one past the message, skipping the joining space, and runs to the end,
        // so only the terms name is a link. With a 40-character message the link covers index 41
        // up to the end.
        text.setSpan(new AccountBannedLinkSpan(this), message.length() + 1, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        messageText = findViewById(R.id.AccountBanned_text);
        messageText.setText(text);
        // Without a link movement method, taps are not passed to the span.
        messageText.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
