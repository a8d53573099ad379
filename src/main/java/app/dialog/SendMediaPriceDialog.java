/*
 * Builds a full-width dialog that previews the picked file through Glide and lets the user step an
 * integer price between 0 and 1000. Sending posts an upload request to the shared Volley queue.
 * The stepper buttons use touch listeners that start increaseRunnable or decreaseRunnable on the
 * shared handler. Each runnable moves counter by one every 100 ms and reposts itself until its
 * callbacks are removed, and dismissing removes both. The sending flag blocks a second upload
 * while one is under way.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Request;
import com.bumptech.glide.Glide;

import java.io.File;

import app.net.request.RequestQueueProvider;

import live.vego.me.R;
import live.vego.me.utils.volley.Api;

/**
 * Lets the user set a price for a picked photo or video, uploads it, and hands the uploaded url to
 * the chat (UploadResponseListener). Holding + or - keeps stepping the price.
 */
public class SendMediaPriceDialog extends Dialog {
    public final Context context;
    public final File file;
    public final MediaPriceCallback callback;
    /**
     * The price; the runnables keep it within 0 to 1000.
     */
    public int counter = 0;
    public TextView counterText;
    public TextView sendBtn;
    public ProgressBar progressBar;
    public ImageView previewImg;
    public Bitmap bitmap;
    /**
     * Set on the first send and never cleared here, so later taps do nothing even after the
     * request finishes.
     */
    public boolean sending = false;
    /**
     * Created without a looper, so it uses the looper of the thread that builds the dialog, and
     * the runnables touch counterText on that thread.
     */
    public final Handler handler = new Handler();
    public final Runnable increaseRunnable = new Runnable() {
        @Override
        public void run() {
            // For example, at 999 one tick shows 1000; at 1000 the text stays unchanged.
            if (counter < 1000)
                counterText.setText(String.valueOf(++counter));
            // Reposts even at the limit, so the 100 ms loop keeps running until removeCallbacks
            // stops it.
            handler.postDelayed(this, 100);
        }
    };
    public final Runnable decreaseRunnable = new Runnable() {
        @Override
        public void run() {
            // For example, at 1 one tick shows 0, and further ticks leave it at 0.
            if (counter > 0)
                counterText.setText(String.valueOf(--counter));
            handler.postDelayed(this, 100);
        }
    };

    public SendMediaPriceDialog(Context context, File file, MediaPriceCallback callback) {
        super(context);
        this.context = context;
        this.file = file;
        this.callback = callback;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.send_media_price_dialog);
        getWindow().getAttributes().windowAnimations = R.style.bounceDialogAnim;
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setCancelable(true);

        previewImg = findViewById(R.id.SendMediaPrice_previewImg);
        counterText = findViewById(R.id.SendMediaPrice_counterText);
        sendBtn = findViewById(R.id.SendMediaPrice_sendBtn);
        progressBar = findViewById(R.id.SendMediaPrice_progressBar);
        // Shows the starting price of 0 before any stepping.
        counterText.setText(String.valueOf(counter));
        // Touch listeners rather than click listeners, so pressing and holding can drive the
        // repeating runnables.
        findViewById(R.id.SendMediaPrice_increaseBtn).setOnTouchListener(new PriceIncrementListener(this));
        findViewById(R.id.SendMediaPrice_decreaseBtn).setOnTouchListener(new PriceDecrementListener(this));
        findViewById(R.id.SendMediaPrice_closeBtn).setOnClickListener(v -> dismiss());
        sendBtn.setOnClickListener(this::onSendClick);

        // Glide decodes a photo or a video frame; the listener keeps a small blurred copy as the
        // message thumbnail.
        Glide.with(context).asBitmap().load(file).listener(new BlurBitmapListener(this)).into(previewImg);
        // Removes pending ticks so no runnable keeps posting or updating the text after the dialog
        // closes.
        setOnDismissListener(dialog -> {
            handler.removeCallbacks(increaseRunnable);
            handler.removeCallbacks(decreaseRunnable);
        });
    }

    public final void onSendClick(View view) {
        if (sending) return;
        sending = true;
        sendBtn.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        // The request gets the dialog as well as the response and error listeners, which are built
        // around this dialog.
        ImageUploadRequest request = new ImageUploadRequest(this, context, Request.Method.POST, Api.uploadChatImageAction,
                new UploadResponseListener(this), new UploadErrorListener(this));
        RequestQueueProvider.getRequestQueue(context).add(request);
    }

    public interface MediaPriceCallback {
    }
}
