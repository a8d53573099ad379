/*
 * Compares the device's current messaging token with the one saved under the "fcm" preference. If
 * the token is non-empty and differs from the stored value, or nothing is stored, a background
 * thread deletes the token and requests a new one. FcmTokenResultListener then sends the new token
 * to the server.
 */
package app.listener;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import com.google.firebase.messaging.FirebaseMessaging;

import live.vego.me.Activites.MainActivity;

import app.util.AppUtils;

public class MainFcmTokenListener implements OnCompleteListener<String> {

    public final MainActivity activity;

    public MainFcmTokenListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(Task<String> task) {
        String fcmToken = task.isSuccessful() ? task.getResult() : null;
        // A failed task, or a null or empty token, is ignored.
        if ((fcmToken != null) && (!fcmToken.isEmpty())) {
            String fcm = AppUtils.getPreference(activity, "fcm");
            // isEmpty is called on the stored value, so getPreference must return a non-null
            // string. A stored value equal to the token means nothing is done.
            if(fcm.isEmpty() || !fcmToken.equals(fcm)) {
                // run the task with the callback in background
                new Thread(() -> {
                    FirebaseMessaging.getInstance().deleteToken();
                    FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new FcmTokenResultListener(this));
                }).start();
            }
        }
    }
}
