/*
 * Handles Firebase Cloud Messaging events for the app. A refreshed token is posted to the server,
 * and the token the server echoes back is stored when the reply reports success. A data message is
 * routed by its numeric "code" entry: 2 opens an incoming private-call screen, 3 loads the
 * sender's avatar with Glide and then posts a per-sender chat notification, 4 posts a fixed
 * agent-active notification, and 5 handles a rejected gallery item. Notification priority and
 * sound depend on the static MeetActivity.isRunning flag, except that missed calls ignore it.
 */
package live.vego.me.fcm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import app.util.AppUtils;

import com.android.volley.Request;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import app.net.SocketManager;
import app.database.ChatDatabase;
import app.discover.ChatListFragment;
import app.net.request.ApiJsonRequest;
import app.net.request.RequestQueueProvider;

import java.util.Random;

import live.vego.me.Activites.MainActivity;
import live.vego.me.Activites.MeetActivity;
import live.vego.me.Activites.SplashActivity;
import live.vego.me.App;
import live.vego.me.R;
import live.vego.me.utils.volley.Api;

import org.json.JSONException;
import org.json.JSONObject;

public class FCMTokenRefreshListenerService extends FirebaseMessagingService {

    @Override
    public void onNewToken(String newToken) {

        // The token is sent only when it differs from the one AppUtils has cached, so an unchanged
        // token causes no network request.
        String cachedToken = AppUtils.getFcmToken(this);
        if (!cachedToken.equals(newToken)) {
            // need to update the token in server
            sendTokenToServer(this, newToken);
        }


    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        long sentTimeMillis = remoteMessage.getSentTime();
        Log.d("FCMservices", "From: " + sentTimeMillis);
        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.d("FCMservices", "Message data payload: " + remoteMessage.getData() + "    time:" + remoteMessage.getFrom());
            // The code arrives as a string in the data map; when it is absent, no case runs.
            String code = remoteMessage.getData().get("code");
            Log.e("code", String.valueOf(code));

            if (code != null) {

                // parseInt throws NumberFormatException on non-numeric text, and that exception is
                // not caught here because each case catches only JSONException; a number other
                // than 2 to 5 matches no case and does nothing.
                switch (Integer.parseInt(code)) {
                    // private call
                    case 2:
                        try {
                            // The "user" entry carries a JSON object serialised as a string; if it
                            // cannot be parsed, the exception is printed and no call screen opens.
                            JSONObject user = new JSONObject(remoteMessage.getData().get("user"));
                            openPrivateCall(this, user);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    // profile notification
                    case 3:
                        try {
                            JSONObject user = new JSONObject(remoteMessage.getData().get("data"));
                            // The payload is parsed in every case, but the notification is shown
                            // only while a user is logged in.
                            if (AppUtils.isLoggedIn(this))
                                showProfileNotification(user);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    // agent active
                    case 4:
                        String title = getString(R.string.app_name);

                        String content = getString(R.string.agent_account_active);
                        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            // Notification channels exist only on API 26+
                            String channelId = "agentActive";
                            CharSequence name = "name_agentActive";
                            // On API 26 and above the channel's importance decides how the
                            // notification behaves, so the builder priority set below matters
                            // mainly on older versions.
                            int importance = NotificationManager.IMPORTANCE_LOW;
                            NotificationChannel mChannel = new NotificationChannel(channelId, name, importance);

                            // Configure the notification channel.
                            mChannel.setLightColor(Color.GRAY);
                            mChannel.enableLights(true);
                            mChannel.setDescription("notification");
                            if (mNotificationManager != null) {
                                mNotificationManager.createNotificationChannel(mChannel);
                            }
                        }
                        // The channel id matches the "agentActive" channel created above; on
                        // versions before API 26 the builder ignores it.
                        NotificationCompat.Builder mBuilder =
                                new NotificationCompat.Builder(this, "agentActive");
                        mBuilder.setSmallIcon(R.drawable.ic_stat_small);
                        mBuilder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher));
                        mBuilder.setContentTitle(title);
                        mBuilder.setContentText(content);
                        mBuilder.setAutoCancel(true);
                        // Blinks the notification light blue, 300 ms on and 1000 ms off.
                        mBuilder.setLights(0xff0000ff, 300, 1000);
                        mBuilder.setWhen(System.currentTimeMillis());
                        mBuilder.setPriority(NotificationCompat.PRIORITY_MAX);
                        // While MeetActivity is running, priority drops to low and no default
                        // sound or vibration is applied; otherwise both are added.
                        if (MeetActivity.isRunning) {
                            mBuilder.setPriority(NotificationCompat.PRIORITY_LOW);
                        } else {
                            mBuilder.setDefaults(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_SOUND);
                        }


                        if (mNotificationManager != null) {
                            Random r = new Random();
                            // A random id means each agent-active notification is posted as a new
                            // entry instead of replacing an earlier one.
                            mNotificationManager.notify(r.nextInt(), mBuilder.build());
                        }

                        break;
                    case 5:
                        // remove media rejected
                        try {
                            // The rejection details sit under the "data" key, as in the profile
                            // case.
                            JSONObject mediaItem = new JSONObject(remoteMessage.getData().get("data"));
                            removeMediaItem(mediaItem);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                }
            }

        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {

            Log.d("FCMservices", "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }
    }

    /**
     * Builds a POST body {"fcmToken": token} for Api.setFcmAction and adds it to the shared
     * request queue. A successful response goes to saveTokenResponse, while network errors are
     * only printed. The method is static, so any caller holding a Context can push a token.
     */
    public static void sendTokenToServer(Context context, final String fcmToken) {

        try {

            JSONObject data = new JSONObject();
            data.put("fcmToken", fcmToken);
            ApiJsonRequest request = new ApiJsonRequest(context,
                    Request.Method.POST,
                    Api.setFcmAction,
                    data,
                    jsonObject -> saveTokenResponse(context, jsonObject),
                    Throwable::printStackTrace);
            RequestQueueProvider.getRequestQueue(context).add(request);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Saves the token returned in the response under the preference key "fcm", but only when
     * "success" is true. A missing "success" or "fcmToken" key throws JSONException, which is
     * printed, and the stored value stays unchanged.
     */
    public static void saveTokenResponse(Context context, JSONObject jsonObject) {
        {
            try {
                boolean isSaved = jsonObject.getBoolean("success");
                if (isSaved) {
                    AppUtils.savePreference(context, "fcm",
                            jsonObject.getString("fcmToken"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Starts MeetActivity as the callee of a private call and passes the remote user as a JSON
     * string. FLAG_ACTIVITY_NEW_TASK is needed because the caller here is a service and not an
     * activity.
     */
    public static void openPrivateCall(Context context, JSONObject remoteUser) {

        Intent intent = new Intent(context.getApplicationContext(), MeetActivity.class);
        intent.putExtra("isPrivateCall", true);
        intent.putExtra("isCaller", false);
        intent.putExtra("user", String.valueOf(remoteUser));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Returns early for senders blocked in the local chat database. Otherwise it starts an
     * asynchronous Glide bitmap load of "profileImg", using submit() because there is no view
     * target. Both callbacks post the notification: success passes a circular avatar built with
     * size 100, and failure passes null so showNotification falls back to the launcher icon.
     * Returning false leaves Glide's default handling in place. A missing "profileImg" becomes an
     * empty string.
     */
    public final void showProfileNotification(JSONObject user) {
        String profileImg = user.optString("profileImg");
        final int userId = user.optInt("from");
        ChatDatabase db = ChatDatabase.getInstance(this);
        if (db.isBlocked(userId))
            return;

        RequestBuilder glide = Glide.with(getApplicationContext())
                .asBitmap();
        glide = glide.load(profileImg);
        RequestListener listener = new RequestListener() {
            @Override
            public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                Bitmap bitmap = (Bitmap) resource;
                showNotification(FCMTokenRefreshListenerService.this,
                        App.toCircleBitmap(bitmap, 100), user);
                return false;
            }

            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
                showNotification(FCMTokenRefreshListenerService.this,
                        null, user);
                return false;
            }
        };
        glide = glide.listener(listener);
        glide.submit();


    }

    @Override
    public void onCreate() {
        super.onCreate();
        Handler handler = new Handler();
    }


    /**
     * Chooses the body text by msgType, which defaults to -1 when absent: 1 shows the message
     * text, 7 shows the missed-call string, and anything else uses ChatDatabase's preview. The
     * sender id serves as both channel id and notification id, so a newer message from the same
     * sender replaces the older one. For example, "from": 42 gives channel "42" and notification
     * id 42.
     */
    public static void showNotification(Context context, Bitmap bitmap, JSONObject user) {
        Log.e("notification", "create notification");
        String content;
        int msgType = user.optInt("msgType", -1);

        final int userId = user.optInt("from");
        String title = user.optString("name");
        if (msgType == 1)
            content = user.optString("text");
        else if (msgType == 7)
            content = context.getString(R.string.missed_call);
        else
            content = ChatDatabase.getMessagePreview(context, msgType, null);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        String channelName = String.valueOf(userId);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Notification channels exist only on API 26+
            CharSequence name = "chat";
            String description = "chat notifications";
            int importance = NotificationManager.IMPORTANCE_LOW;
            NotificationChannel mChannel = new NotificationChannel(channelName, name, importance);

            // Configure the notification channel.
            mChannel.setLightColor(Color.GRAY);
            mChannel.enableLights(true);
            mChannel.setDescription(description);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(mChannel);
            }
        }
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context, channelName);
        mBuilder.setSmallIcon(R.drawable.ic_stat_small);
        if (bitmap == null)
            bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
        mBuilder.setLargeIcon(bitmap);
        mBuilder.setContentTitle(title);
        mBuilder.setContentText(content);
        mBuilder.setAutoCancel(true);
        mBuilder.setLights(0xff0000ff, 300, 1000);
        mBuilder.setWhen(System.currentTimeMillis());


        Intent intent;
        // A tap opens SplashActivity while the socket is still null and MainActivity otherwise;
        // both intents carry frag=2.
        if (SocketManager.getInstance().socket == null) {// no socket connection yet
            intent = new Intent(context, SplashActivity.class);
        } else {
            intent = new Intent(context, MainActivity.class);
        }


        intent.putExtra("frag", 2);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 500 is fixed, so with FLAG_UPDATE_CURRENT every chat notification shares
        // one PendingIntent whose extras come from the latest call; FLAG_IMMUTABLE is required
        // from API 31.
        PendingIntent pIntent = PendingIntent.getActivity(context, 500, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        if (msgType == 7)
            mBuilder.setColor(Color.RED);
        mBuilder.setContentIntent(pIntent);
        mBuilder.setPriority(NotificationCompat.PRIORITY_MAX);
        // Missed calls (msgType 7) keep max priority and sound even while MeetActivity runs, and
        // are also tinted red above.
        if (MeetActivity.isRunning && msgType != 7) {
            mBuilder.setPriority(NotificationCompat.PRIORITY_LOW);
        } else {
            mBuilder.setDefaults(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_SOUND);
        }
        if (notificationManager != null) {

            notificationManager.notify(userId, mBuilder.build());
        }
    }

    /**
     * Acts only when the payload's "code" is 1. A non-empty "url" posts that link and a localized
     * rejection text into the chat list. If a current user is loaded, the first gallery entry
     * whose id equals "mediaId" is removed; a missing mediaId reads as 0.
     */
    public final void removeMediaItem(JSONObject jsonObject) {
        int code = jsonObject.optInt("code");
        if (code == 1) {
            String url = jsonObject.optString("url");
            if (!url.isEmpty()) {
                ChatListFragment.postSystemLink(this, url);
                String rejectMsg = getString(R.string.reject_gallery_item);
                ChatListFragment.postSystemText(this, rejectMsg);
            }

            if (SplashActivity.currentUser != null) {
                find_item:
                for (int i = 0; i < SplashActivity.currentUser.gallery.size(); i++) {
                    int mediaId = jsonObject.optInt("mediaId");
                    if (SplashActivity.currentUser.gallery.get(i).id == mediaId) {
                        SplashActivity.currentUser.gallery.remove(i);
                        // Leaving the loop right after remove avoids continuing with shifted
                        // indexes.
                        break find_item;
                    }
                }
            }
        }
    }

}
