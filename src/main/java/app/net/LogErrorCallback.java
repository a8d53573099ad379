/*
 * A shared singleton socket listener that logs the text of the first event argument under the
 * "socket" tag.
 */
package app.net;

import android.util.Log;

import io.socket.emitter.Emitter;

public final class LogErrorCallback implements Emitter.Listener {

    public static final LogErrorCallback INSTANCE = new LogErrorCallback();

    @Override
    public final void call(Object... object) {
        Log.e("socket", object[0].toString());
    }

    private LogErrorCallback() {
    }
}
