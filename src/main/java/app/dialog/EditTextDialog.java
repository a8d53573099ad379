/*
 * Bottom-anchored dialog that collects a single line of text and shows a live length counter.
 * configure sets the title, hint, optional leading icon, limits and starting text, and then shows
 * the dialog itself. The shared textWatcher enables OK only when enough non-space characters are
 * present, refreshes the counter, and removes any newline that is typed or pasted. OK is handled
 * by TextSubmitClickListener, and Cancel simply dismisses.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.Locale;

import live.vego.me.R;

public class EditTextDialog extends Dialog {
    public Context context;
    /**
     * minLength and maxCount stay 0 until configure runs; with minLength 0 the OK button is
     * enabled for any text, even empty text.
     */
    public int state, minLength, maxCount;
    public EditTextListener listener;
    public EditText editText;
    public RelativeLayout cancelButton, okButton;
    public TextView titleText, countText;

    public EditTextDialog(Context context, EditTextListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.edit_text_dialog);

        getWindow().getAttributes().windowAnimations = R.style.fadFromBottomAnim;
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getWindow().setLayout(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.BOTTOM);

        setCancelable(true);

        titleText = findViewById(R.id.EditTextDialog_titleText);
        editText = findViewById(R.id.EditTextDialog_editText);
        editText.addTextChangedListener(textWatcher);
        okButton = findViewById(R.id.EditTextDialog_okeyBtn);
        okButton.setOnClickListener(new TextSubmitClickListener(this));

        cancelButton = findViewById(R.id.EditTextDialog_cancelBtn);
        countText = findViewById(R.id.EditTextDialog_textCount);

        cancelButton.setOnClickListener(v -> dismiss());
    }

    /**
     * IMPLEMENTATIONS
     */
    public final TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Spaces are stripped before the length check, so a text of only spaces never enables
            // OK. The text needs at least minLength non-space characters.
            String inputStr = s.toString().replace(" ", "");
            if (inputStr.length() >= minLength) {
                okButton.setEnabled(true);
            } else {
                okButton.setEnabled(false);
            }
            // The counter includes spaces, unlike the minimum check above.
            updateCount(maxCount, s.length());
        }

        @Override
        public void afterTextChanged(Editable s) {
            String str;
            // Scans from the end so that removing a character does not shift the positions still
            // to be checked. For the text a, newline, b, newline, it removes position 3 first and
            // then position 1.
            for (int i = s.length(); i > 0; i--) {
                str = s.subSequence(i - 1, i).toString();
                if (str.equals("\n")) {
                    s.replace(i - 1, i, "");
                }
            }
        }
    };

    public void configure(String title, String hint, int resId, int min, int max, String text) {
        // The limits are stored before setText below, because setText fires textWatcher, which
        // reads them.
        this.maxCount = max;
        this.minLength = min;
        titleText.setText(title);
        editText.setHint(hint);
        // LengthFilter caps the text at max characters, and that includes the text set on the next
        // line.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(max)});
        editText.setText(text);
        // A resId of 0 means no leading icon.
        if (resId != 0) {
            editText.setCompoundDrawablesRelativeWithIntrinsicBounds(ContextCompat.getDrawable(context, resId), null, null, null);
        }
        editText.requestFocus();
        // text must not be null, since its length is read here.
        updateCount(max, text.length());
        // This calls Dialog.show directly, so calling configure is what opens the dialog.
        super.show();
    }

    public final void updateCount(int max, int current) {
        // Prints current first, then max, padded to two digits. For example, max 50 with 7 typed
        // shows "07/50".
        String countStr = String.format(new Locale("en"), "%02d/%02d", current, max);
        countText.setText(countStr);
    }

    /**
     * Interface
     */
    public interface EditTextListener {
        void onSubmit(String content);
    }
}
