/*
 * Repeatedly opens MeetActivity as an outgoing private call marked as fake, using the details of a
 * random online agent fetched from the server. One shared instance holds the context, the cached
 * agent details and a Handler. fakeCallRunnable runs after each timeout of the current user. It
 * waits while MeetActivity is running, launches at once if full details are cached, and otherwise
 * sends a request whose reply fills the fields and calls handleFakeCall again. handleFakeCall
 * reposts the runnable every time, so the cycle keeps going until the context is null or
 * destroyed.
 */
package app.net.misc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import app.net.request.ApiJsonRequest;
import app.net.request.RequestQueueProvider;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import live.vego.me.Activites.MeetActivity;
import live.vego.me.Activites.SplashActivity;
import live.vego.me.utils.volley.Api;

import org.json.JSONException;
import org.json.JSONObject;

public class FakeCallManager {

    public Context context;
    public int userId = 0;
    public String fullname = "", profileImg = "", country = "";

    public static FakeCallManager instance;

    /**
     * Lazily creates the single instance on the first call, and every caller then shares its
     * fields and handler.
     */
    public static FakeCallManager getInstance(){
        if (instance == null)
            instance = new FakeCallManager();
        return instance;
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that creates the instance, and
     * every run and repost of fakeCallRunnable is queued there.
     */
    public Handler handler = new Handler();
    public Runnable fakeCallRunnable = new Runnable() {
        @Override
        public void run() {
            Log.e("FAKECALL", "runnable called");
            // context is cast to Activity, so it must be one. When it is null or destroyed, the
            // run ends without posting again, and that is the only way the cycle stops.
            if (context != null && !((Activity)context).isDestroyed()) {
                // While a call screen is open, this run only pushes the next try back by one
                // timeout and sends no request.
                if (MeetActivity.isRunning) {
                    handler.postDelayed(fakeCallRunnable, SplashActivity.currentUser.timeout);
                    return;
                }

                // check sequentially if user doesn't have saved fake call info we create one
                if (handleFakeCall(FakeCallManager.this))
                    return;
                // This point is reached only when the cached details are incomplete.
                // handleFakeCall has already posted the next run, so this request races that
                // timer.
                ApiJsonRequest jsonRequest = new ApiJsonRequest(context, Request.Method.POST,
                        Api.getRandAgentOnlineAction, null, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.e("FAKECALL", "respose " + response.toString());

                        try {
                            JSONObject data = response.getJSONObject("data");
                            // optInt and optString fall back to 0 and "" for missing keys, which
                            // leaves the details incomplete, so handleFakeCall will not launch and
                            // a later run asks again. A reply without "data" throws and is only
                            // logged, and the run already posted stays pending.
                            userId = data.optInt("userId", 0);
                            fullname = data.optString("fullname");
                            profileImg = data.optString("profileImg");
                            country = data.optString("country");

                            // so we have fake call set info now we launch it immediately
                            handleFakeCall(FakeCallManager.this);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();
                        // On failure the next attempt is scheduled again, in place of the one
                        // handleFakeCall has already posted, so one run stays pending.
                        handler.removeCallbacks(fakeCallRunnable);
                        handler.postDelayed(fakeCallRunnable, SplashActivity.currentUser.timeout);
                    }
                });
                RequestQueueProvider.getRequestQueue(context).add(jsonRequest);
            }

        }
    };

    /**
     * Static, and it works on the given manager. It first replaces any pending run with a fresh
     * one, so each call restarts the wait. It returns true when nothing more is needed, meaning
     * the context is gone or a call was launched. It returns false only when a detail is missing,
     * which makes the runnable fetch one. For example, userId 12 with country "" gives false,
     * while userId 12 with all three strings set launches and gives true.
     */
    public static boolean handleFakeCall(FakeCallManager manager){
        Log.e("FAKECALL", "hande fake call called " + manager.userId + manager.fullname + manager.profileImg + manager.country);
        manager.handler.removeCallbacks(manager.fakeCallRunnable);
        manager.handler.postDelayed(manager.fakeCallRunnable, SplashActivity.currentUser.timeout);
        if (manager.context == null || ((Activity)manager.context).isDestroyed())
            return true;
        if (manager.userId != 0 && !manager.fullname.isEmpty() && !manager.profileImg.isEmpty() && !manager.country.isEmpty()) {
            Intent meetActivity = new Intent(manager.context, MeetActivity.class);
            meetActivity.putExtra("isPrivateCall", true);
            meetActivity.putExtra("isCaller", true);
            meetActivity.putExtra("isFakeCall", true);
            meetActivity.putExtra("userId", manager.userId);
            meetActivity.putExtra("fullname", manager.fullname);
            meetActivity.putExtra("profileImg", manager.profileImg);
            meetActivity.putExtra("country", manager.country);
            // An existing MeetActivity in the task is brought forward instead of stacking a second
            // one.
            meetActivity.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            manager.context.startActivity(meetActivity);

            // now again we clear all user information to have fresh one on the next request
            manager.userId = 0;
            manager.fullname = "";
            manager.profileImg = "";
            manager.country = "";
            return true;
        }
        return false;
    }
}
