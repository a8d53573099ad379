/*
 * Installs its own state listener on a CallTimer. On every third onExceedMinimum callback it picks
 * between the gift view and the signal view from the shared socket's connection state, then marks
 * the timer as in gift mode.
 */
package app.call.view;

import android.util.Log;
import android.view.View;

import io.socket.client.Socket;

import app.net.SocketManager;
import app.call.ui.CallFragment;

import app.meet.core.session.CallTimer;

public class CallStateBinder {
    public CallFragment callFragment;
    public CallTimer stateHolder;
    public Socket socket;
    public int count;
    public int total;

    public CallTimer.StateListener listener = new CallTimer.StateListener() {
        @Override
        public void onExceedMinimum() {
            // Pre-increment means the branch runs on calls 3, 6, 9 and so on, with count reset to
            // 0 each time.
            if (++count == 3) {


                if (!socket.connected()) {

                    callFragment.showGiftView(false);
                    callFragment.signalView.setVisibility(View.VISIBLE);

                } else {

                    Log.d("ZEGO", "disconnected yet");
                    callFragment.showGiftView(true);
                    callFragment.signalView.setVisibility(View.GONE);

                }

                stateHolder.isGiftMode = true;

                count = 0;
            }
        }
    };

    public CallStateBinder(CallFragment fragment, CallTimer stateHolder) {
        this.callFragment = fragment;
        this.socket = SocketManager.getInstance().socket;
        this.stateHolder = stateHolder;
        // This replaces any listener already set on the timer.
        this.stateHolder.stateListener = listener;

    }


}
