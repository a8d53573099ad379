/*
 * Holds the call fragment as the report dialog's listener during a screenshot report.
 */
package app.call.ui;

import app.dialog.ReportDialog;

public class CaptureCallback implements ReportDialog.ReportListener {
    public final CallFragment fragment;

    public CaptureCallback(CallFragment fragment) {
        this.fragment = fragment;
    }
}
