package app.listener;

import c.e.b.c.n.c_2;
import c.e.b.c.n.g_2;

import com.google.firebase.messaging.FirebaseMessaging;

import live.vego.me.Activites.MainActivity;

import c.g.p2;

public class MainFcmTokenListener implements c_2<String> {

    public final MainActivity activity;

    public MainFcmTokenListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(g_2<String> task) {
        String fcmToken = task.i();
        // A null or empty token is ignored.
        if ((fcmToken != null) && (!fcmToken.isEmpty())) {
            String fcm = p2.b(activity, "fcm");
            // The refresh runs only when no token is stored or it differs from the stored one, so
            // an unchanged token causes no work.
            if(fcm.isEmpty() || !fcmToken.equals(fcm)) {
                // run the task with the callback in background
                new Thread(() -> {
                    // Runs off the main thread; the result is handed to FcmTokenResultListener.
                    FirebaseMessaging.e().c();
                    FirebaseMessaging.e().h().b(new FcmTokenResultListener(this));
                }).start();
            }
        }
    }
}
