/*
 * Rejoins the current call room after a reconnect by emitting "reJoin" with its roomId on the
 * shared socket, then shows a reconnected toast; it does nothing when callRoom is null.
 */
package app.call.ui;

import android.widget.Toast;

import app.net.SocketManager;

import live.vego.me.R;

public class ReconnectToastRunnable implements Runnable {
    public final CallFragment callSession;

    public ReconnectToastRunnable(CallFragment callSession) {
        this.callSession = callSession;
    }

    @Override
    public void run() {
        if (callSession.callRoom != null) {
            SocketManager socketManager = SocketManager.getInstance();
            String roomId = callSession.callRoom.roomId;
            socketManager.socket.emit("reJoin", roomId);
            Toast.makeText(callSession.activity, callSession.getString(R.string.reconnected), Toast.LENGTH_SHORT).show();
        }
    }
}
