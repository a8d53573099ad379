/*
 * Applies the server's friend-request reply to the in-call friendship panel according to its
 * "code". Errors show toasts, an existing friendship hides the request button, a pending request
 * slides in the waiting layout, and an accepted request saves the friend and sends a greeting.
 * Cases 502 and 503 act only when "peerId" equals the current call partner's userId, so replies
 * about another peer are ignored. Any other code does nothing.
 */
package app.call.ui;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import app.util.AppUtils;

import es.dmoral.toasty.Toasty;

import app.call.view.FriendRequestPanel;

import live.vego.me.App;
import live.vego.me.R;

import org.json.JSONException;
import org.json.JSONObject;

public class FriendRequestRunnable implements Runnable {
    public final JSONObject payload;
    public final CallFragment callSession;

    public FriendRequestRunnable(CallFragment callSession, JSONObject payload){
        this.callSession = callSession;
        this.payload=payload;
    }

    @Override
    public void run() {
        FriendRequestPanel friendshipController=callSession.friendshipController;
        JSONObject data = payload;
        // getInt throws when "code", "peerId" or "friendId" is missing or is not an int; each read
        // comes before its case's UI changes, so the exception is only printed and the panel stays
        // untouched.
        try {
            int code = data.getInt("code");
            switch (code) {
                case 500: {
                    // any error
                    Toasty.error(friendshipController.context, friendshipController.context.getString(R.string.error_add_friend), Toast.LENGTH_SHORT).show();
                    if (data.has("msg")) {
                        Toasty.error(friendshipController.context, data.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                case 501: {
                    // you are friend before
                    AppUtils.showToast(friendshipController.context, friendshipController.context.getString(R.string.you_are_friends_before));
                    friendshipController.friendRequestButton.setVisibility(View.GONE);
                    AppUtils.enqueueRequest(friendshipController.context, null);
                    break;
                }
                case 502: {
                    // wait for him
                    int peerId = data.getInt("peerId");
                    if (peerId == friendshipController.callInfo.userId) {
                        // In right-to-left layouts the panel enters from the left, otherwise from
                        // the right; the request button is hidden before the layout appears.
                        int enterAnim = App.isRtl(friendshipController.context) ? R.anim.enter_from_left : R.anim.enter_from_right;
                        friendshipController.friendRequestButton.setVisibility(View.GONE);
                        Animation animation = AnimationUtils.loadAnimation(friendshipController.context, enterAnim);
                        friendshipController.friendRequestLayout.setVisibility(View.VISIBLE);
                        friendshipController.friendRequestLayout.startAnimation(animation);
                    }
                    break;
                }
                case 503: {
                    // now you are friends
                    int peerid = data.getInt("peerId");
                    int newFriendId = data.getInt("friendId");
                    if (peerid == friendshipController.callInfo.userId) {
                        // The saved id comes from "friendId", not from peerId, and it is stored
                        // before the greeting is sent.
                        friendshipController.saveFriend(newFriendId);
                        friendshipController.friendRequestButton.setVisibility(View.GONE);
                        AppUtils.showToast(friendshipController.context, friendshipController.context.getString(R.string.you_are_friends));
                        friendshipController.sendGreeting();
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
