/*
 * Runnable that deletes the current Firebase Cloud Messaging token and prints any exception thrown
 * synchronously instead of rethrowing it.
 */
package app;

import com.google.firebase.messaging.FirebaseMessaging;

public class TokenRefreshTask implements Runnable {
    @Override
    public void run() {
        try {

            FirebaseMessaging.getInstance().deleteToken();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
