/*
 * Builds an untitled, wrap-content confirmation dialog whose message fills a block or unblock
 * format string with the user's name. The two show methods differ only in the string resource they
 * format. Each stores its callback in the shared callback field and then shows the dialog. The
 * confirm button's listener is given the dialog itself, while cancel only dismisses.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import live.vego.me.R;

/**
 * Asks before blocking or unblocking a user; confirm runs the callback through
 * ActionClickListener.
 */
public class ConfirmBlockDialog extends Dialog {
    public final Context context;
    /**
     * Replaced on every show call, so one dialog instance can serve block and unblock in turn, and
     * the callback of the latest call is the one kept.
     */
    public ConfirmCallback callback;
    public TextView messageText;
    public View confirmBtn, cancelBtn;

    public ConfirmBlockDialog(Context context) {
        super(context);
        this.context = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.confirm_block_dialog);
        getWindow().getAttributes().windowAnimations = R.style.bounceDialogAnim;
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // The transparent window background with wrap-content size leaves only the layout's own
        // drawn shape visible.
        getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setCancelable(true);

        messageText = findViewById(R.id.ConfirmBlockDialog_messageText);
        confirmBtn = findViewById(R.id.ConfirmBlockDialog_confirmBtn);
        cancelBtn = findViewById(R.id.ConfirmBlockDialog_cancelBtn);
        // The listener receives this dialog rather than a callback, so it sees whichever callback
        // is set when confirm is tapped.
        confirmBtn.setOnClickListener(new ActionClickListener(this));
        cancelBtn.setOnClickListener(v -> dismiss());
    }

    public void showUnblock(String name, ConfirmCallback callback) {
        this.callback = callback;
        // The name fills the placeholder of the format string; the call must come after
        // construction, since messageText is looked up there.
        messageText.setText(String.format(context.getString(R.string.confirmUnblockUser), name));
        show();
    }

    public void showBlock(String name, ConfirmCallback callback) {
        this.callback = callback;
        messageText.setText(String.format(context.getString(R.string.confirmBlockUser), name));
        show();
    }

    public interface ConfirmCallback {
        void onConfirm();
    }
}
