/*
 * Re-enables the report button on the fragment held by a CaptureCallback. When the call has
 * started, it also stores the captured bitmap in the report dialog, loads it into the dialog's
 * screenshot view through Glide, and opens the report for the call room's user.
 */
package app.call.ui;

import android.graphics.Bitmap;
import android.view.View;

import app.dialog.ReportDialog;

import com.bumptech.glide.Glide;

public class ApplyBitmapRunnable implements Runnable {

    public final CaptureCallback holder;
    public final Bitmap bitmap;

    public ApplyBitmapRunnable(CaptureCallback holder, Bitmap bitmap) {
        this.holder = holder;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        holder.fragment.reportButton.setEnabled(true);
        // Outside a started call only the button comes back; the bitmap is not kept and no report
        // opens.
        if (holder.fragment.callStarted) {
            ReportDialog reportDialog = holder.fragment.blurDialog;
            reportDialog.screenshot = bitmap;
            Glide.with(reportDialog.context).load(reportDialog.screenshot).into(reportDialog.screenshotView);
            reportDialog.screenshotView.setVisibility(View.VISIBLE);
            holder.fragment.blurDialog.showReport(holder.fragment.callRoom.userId,
                    holder.fragment.callRoom.isAgent,
                    holder.fragment.callRoom.fullname);
        }
    }
}
