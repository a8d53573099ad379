/*
 * Runs for PrivateCallFragment.CallHandler, dispatching a JSON message by its integer code to one
 * step of a private call. The steps are a recharge prompt, room assignment, end of call,
 * rejection, busy signal, start of the meeting session, or a refusal that closes the activity. It
 * reads and writes shared fragment state such as roomId, incomingCall, avatarBitmap and
 * isFinishing. Code 8 depends on the incomingCall that code 3 builds, so code 3 must arrive first.
 */
package app.call.ui;

import android.media.MediaPlayer;
import android.os.Handler;
import android.util.Log;

import app.util.AppUtils;

import models.ChatPartner;

import java.util.Arrays;

import live.vego.me.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class CallCodeHandler implements Runnable {

    public final JSONObject payload;
    public final PrivateCallFragment.CallHandler holder;

    public CallCodeHandler(PrivateCallFragment.CallHandler holder, JSONObject payload) {
        this.holder = holder;
        this.payload = payload;
    }

    @Override
    public void run() {
        // optInt gives 0 when code is missing or not numeric. That matches no case, so such
        // payloads do nothing.
        switch (payload.optInt("code")) {
            case 1:
                // Code 1 passes the price to the recharge prompt and still starts the photo
                // slideshow.
                int price = payload.optInt("price");
                PrivateCallFragment.promptRecharge(holder.fragment, price);
                PrivateCallFragment.startPhotoSlideshow(holder.fragment);
                break;
            case 3:
                String roomid = payload.optString("roomid");
                // isFinishing makes only the first code 3 set up the call; a repeated one just
                // restarts the slideshow below.
                if (roomid != null && !holder.fragment.isFinishing) {
                    holder.fragment.isFinishing = true;
                    holder.fragment.roomId = roomid;
                    // Removing before posting leaves a single pending noResponseTimeout, so the
                    // 30000 ms window restarts from this message.
                    holder.fragment.timeoutHandler.removeCallbacks(holder.fragment.noResponseTimeout);
                    int timeout = 30000;
                    holder.fragment.timeoutHandler.postDelayed(holder.fragment.noResponseTimeout, timeout);
                    // The profile needs at least one language, and only the first is passed on.
                    JSONArray languages = new JSONArray();
                    languages.put(holder.fragment.userProfile.languages.get(0));

                    Log.e("llllllll", Arrays.toString(holder.fragment.userProfile.languages.toArray()));

                    // Builds the call partner from the stored profile and the room id just
                    // received; verified becomes 1 or 0.
                    holder.fragment.incomingCall = new ChatPartner(
                            holder.fragment.userProfile.userId,
                            holder.fragment.userProfile.fullname,
                            holder.fragment.userProfile.profileImage,
                            "female",
                            holder.fragment.userProfile.countryCode,
                            languages,
                            holder.fragment.userProfile.age,
                            roomid,
                            holder.fragment.userProfile.verified ? 1 : 0,
                            false);

                    holder.fragment.incomingCall.coins = holder.fragment.userProfile.callPrice;

                    // Uses the blurred bitmap that BlurBitmapRunnable stores, only if it is
                    // already set.
                    if (holder.fragment.avatarBitmap != null) {
                        holder.fragment.incomingCall.avatar = holder.fragment.avatarBitmap;
                    }

                    // The session gets the room id here, but it is started only later, by code 8.
                    holder.fragment.meetSession.setRoomId(roomid);
                    holder.fragment.statusText.setText(holder.fragment.getString(R.string.waitingResponse));
                    holder.fragment.startWaiting();
                }
                PrivateCallFragment.startPhotoSlideshow(holder.fragment);
                break;
            case 4:
                AppUtils.showToast(holder.fragment.context, holder.fragment.getString(R.string.callEnded));
                holder.fragment.activity.finish();
                break;
            case 5:
                PrivateCallFragment.onCallRejected(holder.fragment, payload);
                break;
            case 6:
                // Code 6 only records the room id, with no timer or UI change.
                holder.fragment.roomId = payload.optString("roomid");
                break;
            case 7:
                holder.fragment.statusText.setText(holder.fragment.getString(R.string.user_is_busy));
                // The busy tone loops while FinishActivityRunnable waits 5000 ms on a Handler
                // bound to the current thread's Looper.
                holder.fragment.ringtonePlayer = MediaPlayer.create(holder.fragment.context, R.raw.busy_signal);
                holder.fragment.ringtonePlayer.setLooping(true);
                holder.fragment.ringtonePlayer.start();

                new Handler().postDelayed(new FinishActivityRunnable(holder.fragment), 5000);
                break;
            case 8:
                // Code 8 repeats the avatar copy in case the blur finished after code 3. It then
                // starts the session on the incomingCall's room.
                if (holder.fragment.avatarBitmap != null) {
                    holder.fragment.incomingCall.avatar = holder.fragment.avatarBitmap;
                }
                holder.fragment.meetSession.setRoomId(holder.fragment.incomingCall.roomId);
                holder.fragment.meetSession.start();
                break;
            case 9:
                // Code 9 shows a popup and, unlike codes 10 to 12, leaves the activity open.
                AppUtils.showPopup(holder.fragment.context, null);
                break;
            case 10:
                // Codes 10, 11 and 12 each show a toast with a refusal reason and then close the
                // activity.
                AppUtils.showToast(holder.fragment.context, holder.fragment.getString(R.string.alert_call_not_friend));
                holder.fragment.activity.finish();
                break;
            case 11:
                AppUtils.showToast(holder.fragment.context, holder.fragment.getString(R.string.cant_call_blocked));
                holder.fragment.activity.finish();
                break;
            case 12:
                AppUtils.showToast(holder.fragment.context, holder.fragment.getString(R.string.user_has_app_banned));
                holder.fragment.activity.finish();
                break;
        }
    }
}
