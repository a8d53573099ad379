/*
 * Five seconds after construction, registers a listener on the call fragment's large renderer. The
 * first frame it gets either emits "callCompleted" with the room id over the shared socket, or, if
 * the socket is down, shows a connection toast and schedules the same registration again ten
 * seconds later. The loop ends once a frame arrives while connected or stopped is true.
 * EglRenderer frame listeners fire for one frame only, which is why each retry registers the
 * listener again.
 */
package app.call.view;

import android.graphics.Bitmap;
import android.media.FaceDetector;
import android.os.Handler;
import android.widget.Toast;

import app.util.SharedHelpers;

import io.socket.client.Socket;

import app.net.SocketManager;
import app.call.ui.CallFragment;

import live.vego.me.R;

import org.webrtc.EglRenderer;

/**
 * Waits for a rendered frame of the call and then reports the call as completed;
 * while the socket is disconnected it shows a notice and checks again later.
 */

public class CallFrameMonitor {
    public CallFragment callFragment;
    public Socket socket;

    public int frameCount = 0;
    /**
     * Only retryCheck reads this; setting it true stops any later re-registration.
     */
    public boolean stopped = false;
    public Handler handler = new Handler();
    public EglRenderer.FrameListener frameListener = new EglRenderer.FrameListener() {
        @Override
        public void onFrame(Bitmap bitmap) {
            frameCount++;

            Bitmap rgbBitmap = bitmap.copy(Bitmap.Config.RGB_565, false);
            FaceDetector faceDetector = new FaceDetector(rgbBitmap.getWidth(), rgbBitmap.getHeight(), 1);

            if (socket.connected()) {

                socket.emit("callCompleted", callFragment.callRoom.roomId);

            } else {

                // onFrame runs on the renderer's thread, so the toast has to go through the UI
                // thread.
                callFragment.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        SharedHelpers.showToast(callFragment.context, R.string.checkInternetConnection, callFragment.context, Toast.LENGTH_SHORT);
                    }
                });
                handler.postDelayed(retryCheck, 10000);

            }


        }
    };
    public Runnable retryCheck = new Runnable() {
        @Override
        public void run() {
            if (!stopped)
                callFragment.largeRenderer.addFrameListener(frameListener, 1f);
        }
    };

    public CallFrameMonitor(CallFragment callFragment) {
        this.callFragment = callFragment;
        this.socket = SocketManager.getInstance().socket;
        handler.postDelayed(retryCheck, 5000);
    }


}
