/*
 * Report form for a call. The user picks a reason or types one, and sendReport posts the report
 * id, the reason and an optional screenshot as JSON through Volley, allowing one report every two
 * minutes by way of the "LastReport" preference. Dismissing the form resets the choice, the id and
 * the screenshot. The two WebRTC frame listeners capture the main and picture-in-picture frames in
 * turn, combine them with overlayBitmap and hand the result to a CaptureCallback.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import app.net.request.ApiJsonRequest;
import app.net.request.RequestQueueProvider;
import app.call.ui.ApplyBitmapRunnable;
import app.call.ui.CaptureCallback;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import app.util.AppUtils;

import es.dmoral.toasty.Toasty;

import live.vego.me.Activites.VisitorLogin;
import live.vego.me.R;
import live.vego.me.utils.volley.Api;

import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.EglRenderer;
import org.webrtc.SurfaceViewRenderer;

public class ReportDialog extends Dialog {

    public final Context context;
    public EditText reasonInput;
    public RadioGroup reasonGroup;
    public TextView sendButton;
    /**
     * ReportReasonChangeListener sets this to the checked radio label, or to empty when "other" or
     * nothing is checked; sendReport then falls back to the typed text.
     */
    public String reportReason;
    public ImageView closeButton;
    public TextView cancelButton;
    /**
     * Optional image that is sent Base64-encoded with the report; showReport reveals
     * screenshotView only when this is set.
     */
    public Bitmap screenshot;
    public ImageView screenshotView;
    /**
     * Zero means there is no report target: sendReport then closes without sending, and every
     * dismiss sets it back to 0.
     */
    public int reportId;
    public Bitmap overlayBitmap;
    public ReportListener listener;
    public Bitmap firstFrame;
    public SurfaceViewRenderer mainRenderer;
    public SurfaceViewRenderer pipRenderer;
    // Grabs the main renderer frame, then waits for the picture-in-picture frame
    public EglRenderer.FrameListener mainFrameListener = new EglRenderer.FrameListener() {
        @Override
        public void onFrame(Bitmap bitmap) {
            // The frame is cropped to the renderer's on-screen size. pipFrameListener is
            // registered only after this, so firstFrame is always set before the composite is
            // built.
            firstFrame = centerCrop(bitmap, mainRenderer.getWidth(), mainRenderer.getHeight());
            pipRenderer.addFrameListener(pipFrameListener, 1.0F);
        }
    };
    // Draws the main frame, the picture-in-picture frame at the bottom right and the overlay on top
    public EglRenderer.FrameListener pipFrameListener = new EglRenderer.FrameListener() {
        @Override
        public void onFrame(Bitmap bitmap) {
            Bitmap pipFrame = centerCrop(bitmap, pipRenderer.getWidth(), pipRenderer.getHeight());
            ReportListener callback = listener;
            if (callback != null) {
                Bitmap overlay = overlayBitmap;
                Bitmap background = firstFrame;
                Bitmap bmOverlay = Bitmap.createBitmap(overlay.getWidth(), overlay.getHeight(), overlay.getConfig());
                Canvas canvas = new Canvas(bmOverlay);
                canvas.drawBitmap(background, 0.0F, 0.0F, null);
                // The small frame is placed so it ends at the overlay's bottom-right corner; for
                // example, a 1080×1920 overlay and a 270×480 frame put it at (810, 1440).
                canvas.drawBitmap(pipFrame, overlay.getWidth() - pipFrame.getWidth(), overlay.getHeight() - pipFrame.getHeight(), null);
                canvas.drawBitmap(overlay, 0.0F, 0.0F, null);
                Log.i("bmOverlay.......", "" + bmOverlay);
                // The listener is assumed to be a CaptureCallback, and any other
                // ReportListener throws ClassCastException here.
                CaptureCallback captureCallback = (CaptureCallback) callback;
                // Frame callbacks come from the renderer's thread, so the finished bitmap is
                // passed to the activity's UI thread through ApplyBitmapRunnable.
                captureCallback.fragment.activity.runOnUiThread(new ApplyBitmapRunnable(captureCallback, bmOverlay));
            }
        }
    };

    public ReportDialog(@NonNull Context context) {
        super(context);
        this.context = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater layoutinflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View myview = layoutinflater.inflate(R.layout.report_dialog_layout, findViewById(R.id.RechargeDialog_layout));
        getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getWindow().getAttributes().windowAnimations = R.style.bounceDialogAnim;
        screenshotView = myview.findViewById(R.id.ReportDialog_screenShotImg);
        cancelButton = myview.findViewById(R.id.Reportdialog_cancelBtn);
        closeButton = myview.findViewById(R.id.ReportDialog_closeDialog);
        sendButton = myview.findViewById(R.id.ReportDialog_sendReportBtn);
        reasonGroup = myview.findViewById(R.id.ReportDialog_radioReson);
        reasonInput = myview.findViewById(R.id.ReportDialog_resonEditText);
        reasonGroup.setOnCheckedChangeListener(new ReportReasonChangeListener(this));
        closeButton.setOnClickListener(new DialogDismissClickListener(this));
        cancelButton.setOnClickListener(new DialogDismissClickListener(this));
        sendButton.setOnClickListener(this::sendReport);
        setContentView(myview);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // clearCheck notifies ReportReasonChangeListener with no button checked, which
                // empties reportReason and hides the text field, so the next showing starts blank.
                reasonGroup.clearCheck();
                reportId = 0;
                screenshotView.setVisibility(View.GONE);
                screenshot = null;
            }
        });
        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
            }
        });
    }

    /**
     * Scales src uniformly by the larger of the width and height ratios so that it covers the
     * whole target, centres it, and cuts off whatever overflows. For example, a 640×480 source
     * cropped to 360×360 gives a scale of max(0.5625, 0.75) = 0.75, which makes a 480×360 image at
     * left -60, top 0, so 60px are cut from each side.
     */
    public static Bitmap centerCrop(Bitmap src, int targetWidth, int targetHeight) {
        float finalscale;
        int imgWidth = src.getWidth();
        int imgHeight = src.getHeight();
        finalscale = Math.max((float) (targetWidth) / imgWidth, (float) (targetHeight) / imgHeight);
        float newWidth = imgWidth * finalscale;
        float newHeight = finalscale * imgHeight;
        float left = (targetWidth - newWidth) / 2;
        float top = (targetHeight - newHeight) / 2;
        RectF rectF = new RectF(left, top, newWidth + left, newHeight + top);
        Bitmap bitmap = Bitmap.createBitmap(targetWidth, targetHeight, src.getConfig());
        Canvas canvas = new Canvas(bitmap);
        canvas.drawBitmap(src, null, rectF, null);
        return bitmap;
    }

    /**
     * Checks the cooldown, then the reason, then the report id. A missing reason shows a warning
     * and leaves the form open, while an active cooldown or a zero id closes the form without
     * sending. Only when all three checks pass is a request queued.
     */
    public final void sendReport(View view) {
        long now = System.currentTimeMillis();
        // An empty preference counts as 0, so the first report is never blocked.
        long pastTime = AppUtils.getPreference(context, "LastReport").isEmpty() ? 0 : Long.parseLong(AppUtils.getPreference(context, "LastReport"));
        // The stored value is the earliest allowed time, not the last send time. Sending at
        // 1,000,000 ms stores 1,120,000, so an attempt at 1,060,000 is refused and one at
        // 1,120,000 passes.
        if (pastTime > now) {
            Toast.makeText(context, context.getString(R.string.waitBetweenReports), Toast.LENGTH_SHORT).show();
            dismiss();
            return;
        }
        // A checked radio label takes priority; the typed text becomes the reason only when the
        // label is null or empty.
        if (reportReason == null || reportReason.isEmpty()) {
            reportReason = reasonInput.getText().toString();
            if (reportReason.isEmpty()) {
                Toasty.warning(context, context.getString(R.string.pleaseSelectReportReson), Toast.LENGTH_SHORT).show();
                return;
            }
        }
        if (reportId == 0) {
            dismiss();
            return;
        }
        long afterAdditionMins = now + DateUtils.MINUTE_IN_MILLIS * 2;//Adding 2 Minuts Internal after Report Sent
        // The cooldown is saved before the request is queued, so it applies even if the request
        // later fails.
        AppUtils.savePreference(context, "LastReport", String.valueOf(afterAdditionMins));
        JSONObject params = new JSONObject();
        try {
            params.put("reportId", reportId);
            params.put("reson", reportReason);
            if (screenshot != null) {
                params.put("screenshot", VisitorLogin.encodeBitmapToBase64(screenshot, 1024, 100));
            }
            ApiJsonRequest request = new ApiJsonRequest(context, Request.Method.POST, Api.sendReportAction, params, new Response.Listener() {
                @Override
                public void onResponse(Object response) {
                    JSONObject obj = (JSONObject) response;
                    // A response with no "success" key counts as success. The toast is skipped if
                    // the activity has been destroyed in the meantime, and context must be an
                    // Activity for this cast.
                    boolean success = obj.optBoolean("success", true);
                    if (success && !((Activity) context).isDestroyed())
                        Toasty.success(context, context.getString(R.string.reportSent), Toast.LENGTH_SHORT).show();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    error.printStackTrace();
                }
            });
            Toast.makeText(context, context.getString(R.string.sendingReport), Toast.LENGTH_SHORT).show();
            RequestQueueProvider.getRequestQueue(context).add(request);
            if (isShowing()) dismiss();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes effect only while the form is hidden, so a second call while it is open leaves the
     * current id unchanged.
     */
    public void showReport(int id, boolean mailReport, String sender) {
        if (!isShowing()) {
            reportId = id;
            if (screenshot != null)
                screenshotView.setVisibility(View.VISIBLE);
            show();
        }
    }

    public interface ReportListener {

    }

}
