/*
 * Keeps ReportDialog.reportReason in step with the radio group: the "other" option empties it and
 * shows the text field, and any other option hides the field and copies that button's label.
 */
package app.dialog;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import live.vego.me.R;

public class ReportReasonChangeListener implements RadioGroup.OnCheckedChangeListener {

    public final ReportDialog dialog;

    public ReportReasonChangeListener(ReportDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        int selectedId = group.getCheckedRadioButtonId();
        // Cleared first so that no earlier label survives; a cleared group (id -1) finds no button
        // and leaves the reason empty.
        dialog.reportReason = "";
        if (selectedId == R.id.ReportDialog_otherOp) {
            dialog.reasonInput.setText("");
            dialog.reasonInput.setVisibility(View.VISIBLE);
            dialog.reasonInput.requestFocus();
        } else {
            dialog.reasonInput.setVisibility(View.GONE);
            RadioButton radioButton = group.findViewById(selectedId);
            if (radioButton != null) {
                dialog.reportReason = radioButton.getText().toString();
            }
        }
    }
}
