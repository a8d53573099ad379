/*
 * Holds one process-wide Socket.IO connection and routes its events into the app. connect builds a
 * TLS OkHttp client from the platform's default trust store, opens the socket with the saved token
 * in the query, and registers the connection, call, coin and user listeners. The static handlers
 * cast their listener to CallFragment, PrivateCallFragment.CallHandler or MeetActivityHandler and
 * post UI work with runOnUiThread. SplashActivity.currentUser is shared state that coin and user
 * events change. When the listener field is set, it must be a CallFragment.
 */
package app.net;

import android.content.Context;
import android.util.Log;

import app.util.AppUtils;

import io.socket.client.IO;
import io.socket.client.Socket;

import app.call.ui.CallActionRunnable;
import app.call.ui.CallCodeHandler;
import app.call.ui.CallEndedRunnable;
import app.call.ui.CallFragment;
import app.call.ui.CallResponseRunnable;
import app.call.ui.EndCallRunnable;
import app.call.ui.FriendRequestRunnable;
import app.call.ui.PrivateCallFragment;
import app.call.ui.ReconnectToastRunnable;

import app.listener.MeetConnectingRunnable;
import app.listener.MeetPriceRunnable;

import okhttp3.OkHttpClient;

import java.net.URISyntaxException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import listeners.CallStateListener;
import listeners.ChatMarker;
import listeners.RoomMarker;

import live.vego.me.Activites.MeetActivityHandler;
import live.vego.me.Activites.SplashActivity;
import live.vego.me.utils.volley.Api;

import models.Profile;

import org.json.JSONException;
import org.json.JSONObject;
import app.discover.ChatListFragment;
import live.vego.me.Activites.MeetActivity;

public class SocketManager {

    /**
     * Created lazily by getInstance and cleared by disconnect, so the next getInstance after a
     * disconnect builds a fresh manager.
     */
    public static SocketManager instance;
    /**
     * Stays null until connect builds a socket; once it is set, further connect calls return at
     * once.
     */
    public Socket socket;
    /**
     * Holds the current call screen; the coin, reconnect and disconnect handlers cast it to
     * CallFragment when it is not null.
     */
    public ChatMarker listener;

    public static SocketManager getInstance() {
        if (instance == null) instance = new SocketManager();
        return instance;
    }

    /**
     * Ends the call only when the event's roomid matches the fragment's current room; the
     * listener must be a CallFragment.
     */
    public static void handleLeave(ChatMarker listener, Object[] args) {
        try {
            JSONObject data = (JSONObject) args[0];

            CallFragment callFragment = (CallFragment) listener;

            // Leave events for other rooms are ignored, and a null callRoom means no call is
            // tracked, so nothing ends.
            if (callFragment.callRoom != null && data.getString("roomid").equals(callFragment.callRoom.roomId)) {
                callFragment.activity.runOnUiThread(new EndCallRunnable(callFragment));
            }

        } catch (JSONException e) {
            // A missing "roomid" throws JSONException, which is only printed, and the call
            // continues.
            e.printStackTrace();
        }
    }

    public interface ChatTarget {
        void onMessage(JSONObject json);
    }

    public static void handleStatusUpdate(ChatMarker call, Object[] args) {
        JSONObject data = (JSONObject) args[0];
        final CallFragment callFragment = (CallFragment) call;
        // Events that arrive after the fragment has lost its activity are dropped.
        if (callFragment.activity != null) {
            callFragment.activity.runOnUiThread(new CallResponseRunnable(callFragment, data));
        }

    }

    /**
     * Unlike handleLeave, this does not check callRoom for null before reading roomId.
     */
    public static void handleChatMessage(ChatMarker listener, Object[] args) {
        JSONObject data = (JSONObject) args[0];
        CallFragment callFragment = (CallFragment) listener;
        Log.e("chatMsg", data.toString());
        // optString gives "" for a missing roomid, so such a message matches only a room whose
        // roomId is empty.
        if (data.optString("roomid").equals(callFragment.callRoom.roomId)) {

            if (callFragment.activity != null)
                callFragment.activity.runOnUiThread(() -> callFragment.onSignal(data));
        }
    }

    public static void handleAmountEvent(ChatMarker listener, Object[] args) {
        JSONObject data = (JSONObject) args[0];
        CallFragment callFragment = (CallFragment) listener;
        // A missing "ammount" key yields 0.
        int amount = data.optInt("ammount", 0);
        String actionType = data.optString("type");
        // Actions are dropped until the cached user has finished loading.
        if (!SplashActivity.currentUser.isLoaded) return;

        callFragment.activity.runOnUiThread(new CallActionRunnable(callFragment, actionType, amount));
    }

    public static void handleUserEvent(ChatMarker listener, Object[] args) {
        JSONObject data = (JSONObject) args[0];
        CallFragment callFragment = (CallFragment) listener;
        callFragment.activity.runOnUiThread(new FriendRequestRunnable(callFragment, data));
    }

    /**
     * The listener must be a PrivateCallFragment.CallHandler, and the data is run by
     * CallCodeHandler on the activity of that handler's fragment.
     */
    public static void dispatchCallState(CallStateListener listener, Object[] args) {
        JSONObject data = (JSONObject) args[0];
        PrivateCallFragment.CallHandler handler = ((PrivateCallFragment.CallHandler) listener);
        Log.e("ccccccc", data.toString());
        handler.fragment.activity.runOnUiThread(new CallCodeHandler(handler, data));
    }

    public interface SocketTarget {
    }

    /**
     * Adjusts the cached profile: code 0 adds a follower, code 1 removes one, code 2 replaces the
     * charge with "balance".
     */
    public static void handleCodeEvent(Context context, Object[] args) {
        JSONObject data = (JSONObject) args[0];
        // A missing code defaults to -1, which matches no branch, so the event changes nothing.
        // For example, {"code":2,"balance":40} sets the charge to 40.
        int code = data.optInt("code", -1);
        Profile profile = SplashActivity.currentUser;
        // Events that arrive before the user is cached, or without a context, are ignored.
        if (profile == null || context == null) return;

        if (code == 0) {
            profile.followers += 1;
        } else if (code == 1) {
            // Keeps the follower count from going below zero.
            if (profile.followers > 0) {
                profile.followers -= 1;
            }
        } else if (code == 2) {
            profile.charge = data.optInt("balance", 0);
        }
    }

    /**
     * Only logs the connection with the context it was opened with; connect passes a null target.
     */
    public static void onConnect(SocketTarget target, Context appContext, Object[] args) {
        Log.e("socket", "socket connected " + appContext);
    }

    /**
     * Casts the handler to MeetActivityHandler and posts MeetConnectingRunnable with the match
     * data on its activity.
     */
    public static void onFindPeer(RoomMarker handler, Object[] args) {
        JSONObject data = (JSONObject) args[0];
        MeetActivityHandler roomActivity = ((MeetActivityHandler) handler);
        roomActivity.activity.runOnUiThread(new MeetConnectingRunnable(roomActivity, data));
    }

    public static void onMatchingError(RoomMarker handler, Object[] objects) {
        JSONObject data = (JSONObject) objects[0];
        MeetActivityHandler roomActivity = ((MeetActivityHandler) handler);
        // Once the activity is destroyed the error is dropped, and no runnable is posted to it.
        if (roomActivity.activity.isDestroyed()) return;
        roomActivity.activity.runOnUiThread(new MeetPriceRunnable(roomActivity, data));
    }

    public void disconnect() {
        // closes the socket on the socket library's event thread
        if (socket != null) socket.disconnect();
        // Clearing the singleton makes getInstance build a new manager whose socket is null, so
        // connect can open a new connection. This object keeps its own fields.
        instance = null;
    }

    public void connect(Context context, SocketTarget target) {
        // Returning early when a socket exists keeps the listeners below from being registered
        // twice.
        if (socket != null) return;
        try {
            Log.e("socket", "initSocket " + context.getPackageName());
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the platform's default trusted certificates.
            trustManagerFactory.init((KeyStore) null);
            X509TrustManager trustManager = null;
            // The first X509TrustManager found feeds both the SSLContext and OkHttp, which takes
            // the socket factory together with its matching trust manager.
            for (TrustManager tm : trustManagerFactory.getTrustManagers()) {
                if (tm instanceof X509TrustManager) {
                    trustManager = (X509TrustManager) tm;
                    break;
                }
            }
            if (trustManager == null) throw new KeyStoreException("No X509TrustManager available");
            SSLContext mSSLContext = SSLContext.getInstance("TLS");
            mSSLContext.init(null, new TrustManager[]{trustManager}, new SecureRandom());

            OkHttpClient client = new OkHttpClient.Builder()
                    .sslSocketFactory(mSSLContext.getSocketFactory(), trustManager).build();

            // The same client is set as the library default and on the options, so both polling
            // and websocket transports use this TLS setup.
            IO.setDefaultOkHttpWebSocketFactory(client);
            IO.setDefaultOkHttpCallFactory(client);

            IO.Options option = new IO.Options();
            option.callFactory = client;
            option.webSocketFactory = client;

            // The saved token from AppUtils.getToken and a fixed version field go to the server in
            // the connection query.
            option.query = "token=" + AppUtils.getToken(context) + "&version=55";

            // The server address comes from Api.decodeBase64 applied to Api.sUri(); a malformed
            // address throws URISyntaxException, which is caught below.
            socket = IO.socket(Api.decodeBase64(Api.sUri()), option);
            // opens the connection on the socket library's event thread
            socket.connect();
        } catch (NoSuchAlgorithmException | KeyManagementException | KeyStoreException | URISyntaxException e) {
            e.printStackTrace();
            // No socket was made, so there is nothing to attach the handlers to.
            return;
        }

        // Socket.IO delivers events on its own event thread, which is why the handlers that touch
        // views go through runOnUiThread.
        socket.on("error", LogErrorCallback.INSTANCE);
        socket.on("handleCall", new HandleCallListener(context));

        // The socket handlers below all capture the context passed to connect.
        socket.on("connect", args -> onConnect(null, context, args));

        socket.on("connect_error", args -> Log.e("socket", "socket connect error"));
        socket.on("connect_timeout", args -> Log.e("socket", "socket connect time out"));
        socket.on("reconnecting", args -> Log.e("socket", "socket reconnecting"));
        socket.on("reconnect", this::onReconnect);
        socket.on("disconnect", args -> onDisconnect(context, args));
        socket.on("reconnect_failed", args -> Log.e("socket", "socket reconnect faild"));
        Log.e("xxxxxxxxx", "aaaaaaaaa aaaa");
        // Coin changes adjust the cached charge and can end a paid call; see handleCoinsChange.
        socket.on("coinsChange", this::handleCoinsChange);
        // "changeUser" events update followers and charge through handleCodeEvent.
        socket.on("changeUser", args -> handleCodeEvent(context, args));

    }

    public void handleQueueMessage(ChatTarget listener, Object[] args) {
        JSONObject data = (JSONObject) args[0];
        Log.e("chat", data.toString());
        // A message with "id" comes from a queue. Its id is acknowledged with "queueRecived", and
        // the real payload is parsed from the "data" string and marked isQueue. Messages without
        // "id" pass through unchanged.
        if (data.has("id")) {
            int messageId = data.optInt("id");
            // The acknowledgement is sent before parsing, so a message whose "data" fails to parse
            // is acknowledged but never delivered.
            socket.emit("queueRecived", messageId);
            try {
                data = new JSONObject(data.optString("data"));
                data.put("isQueue", true);
            } catch (JSONException e) {
                e.printStackTrace();
                return;
            }
        }

        listener.onMessage(data);
    }

    public void handleCoinsChange(Object[] args) {
        JSONObject response = (JSONObject) args[0];
        // Nothing changes until the user is cached.
        if (SplashActivity.currentUser == null) return;
        int amount = response.optInt("ammount", 0);
        boolean isAdd = response.optBoolean("isAdd", false);
        if (isAdd) {
            SplashActivity.currentUser.charge += amount;
        } else {
            // Deductions stop at zero. With charge 30 and amount 50 the difference is -20, so
            // charge becomes 0; with amount 10 it becomes 20.
            int difference = SplashActivity.currentUser.charge - amount;
            if (difference > 0) {
                SplashActivity.currentUser.charge = difference;
            } else {
                SplashActivity.currentUser.charge = 0;
            }
        }
        if (listener != null) {
            CallFragment callFragment = (CallFragment) listener;
            // Additions never end a call; only deductions are checked against the price.
            if (isAdd) return;
            // A call with no per-minute price has nothing to run out of.
            if (callFragment.callRoom.coins == 0) return;
            if (callFragment.callRoom.online) {
                // Integer division counts the whole price units left. A charge of 25 at 10 coins
                // gives 2; a charge of 9 gives 0, which ends the call.
                int unitsLeft = SplashActivity.currentUser.charge / callFragment.callRoom.coins;
                if (unitsLeft < 1) {
                    callFragment.activity.runOnUiThread(new CallEndedRunnable((CallFragment) listener));
                }
            }
        }
    }

    public void onReconnect(Object[] args) {

        if (listener != null) {
            CallFragment callFragment = (CallFragment) listener;
            // The reconnect toast shows only when a call has started in a room with a non-empty
            // id.
            if (callFragment.callStarted && callFragment.callRoom != null && !callFragment.callRoom.roomId.isEmpty()) {
                callFragment.activity.runOnUiThread(new ReconnectToastRunnable(callFragment));
            }
        }

        Log.e("socket", "socket reconnected success");
    }

    public void onDisconnect(Context context, Object[] args) {

        if (listener != null) {
            CallFragment callFragment = ((CallFragment) SocketManager.this.listener);
            // The reconnecting state is shown only during a started call; a disconnect outside a
            // call is just logged.
            if (callFragment.callStarted) {
                callFragment.activity.runOnUiThread(() -> callFragment.showReconnecting());
            }
        }

        Log.e("socket", "socket disconnected" + context);
    }
}
