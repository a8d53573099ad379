/*
 * Completion callback for a fresh messaging token requested by MainFcmTokenListener. A failed task
 * is logged and dropped. A successful one passes its token to the service's sendTokenToServer,
 * with the main activity as context.
 */
package app.listener;

import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import live.vego.me.fcm.FCMTokenRefreshListenerService;

public class FcmTokenResultListener implements OnCompleteListener<String> {

    public final MainFcmTokenListener listener;

    public FcmTokenResultListener(MainFcmTokenListener listener) {
        this.listener = listener;
    }

    @Override
    public void onComplete(Task<String> task) {
        // Returning before getResult matters, because getResult on a failed task throws instead of
        // giving null.
        if (!task.isSuccessful()) {
            Log.e("FcmListener", "getInstanceId failed ", task.getException());
            return;
        }
        // Get the new token
        String token = task.getResult();
        FCMTokenRefreshListenerService.sendTokenToServer(listener.activity, token);
    }
}
