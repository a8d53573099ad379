package app.net;

import android.util.Log;

import e.a.c.a_2;

/**
 * Socket listener that logs the first event argument under the "socket" tag.
 */
public final class LogErrorCallback implements a_2.a_3 {

    public static final LogErrorCallback INSTANCE = new LogErrorCallback();

    @Override
    public final void a(Object[] object) {
        // Assumes at least one argument; an empty array throws here.
        Log.e("socket", object[0].toString());
    }

    private LogErrorCallback() {
    }
}
