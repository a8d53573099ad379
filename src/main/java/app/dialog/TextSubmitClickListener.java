package app.dialog;

import android.view.View;

/**
 * OK button of the text dialog: hands the typed text to the listener, then closes the dialog.
 */
public class TextSubmitClickListener implements View.OnClickListener {
    public final EditTextDialog dialog;

    public TextSubmitClickListener(EditTextDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // The text goes to the listener exactly as typed, empty included; nothing is trimmed or
        // checked here.
        dialog.listener.onSubmit(dialog.editText.getText().toString());
        dialog.dismiss();
    }
}
