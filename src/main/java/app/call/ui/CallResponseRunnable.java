/*
 * Runnable that routes a server reply to the call screen by its "code": 1 shows the no-coins
 * toast, and 2 passes the whole payload to applyGiftResult.
 */
package app.call.ui;

import org.json.JSONObject;

public class CallResponseRunnable implements Runnable {
    public final JSONObject payload;
    public final CallFragment callSession;

    public CallResponseRunnable(CallFragment callSession, JSONObject payload) {
        this.callSession = callSession;
        this.payload = payload;
    }

    @Override
    public void run() {
        // optInt yields 0 when "code" is missing or not numeric, so such replies match no case and
        // change nothing.
        int code = payload.optInt("code");
        switch (code) {
            case 1: {
                callSession.showNoCoinsToast();
                break;
            }
            case 2: {
                callSession.applyGiftResult(payload);
                break;
            }
        }
    }
}
