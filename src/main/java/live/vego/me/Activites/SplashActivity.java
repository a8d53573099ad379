/*
 * Decides where the app starts and fills the shared currentUser profile. onCreate sends users with
 * no stored token to LoginActivity and reuses a profile already loaded in this process; otherwise
 * fetchSettings posts device details to the checkAppAction endpoint. On a "success" reply,
 * loadUser builds currentUser from "data", applySettings adds the server settings from "setting",
 * and navigateNext picks the banned, agent-registration or main screen. A request error opens
 * LoginActivity, and an unsuccessful reply goes to App.handleResponse.
 */
package live.vego.me.Activites;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;

import app.util.AppUtils;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import app.net.request.ApiJsonRequest;
import app.net.request.RequestQueueProvider;
import app.listener.BaseLocalizedActivity;
import app.database.ChatDatabase;
import models.Profile;
import app.gifts.GiftParser;

import java.util.Locale;

import live.vego.me.App;
import live.vego.me.R;
import live.vego.me.utils.volley.Api;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends BaseLocalizedActivity {

  /**
   * Static and process-wide: loadUser writes it and other screens read it; while it is set,
   * onCreate skips the network.
   */
  public static Profile currentUser;

  /**
   * Builds the request body, posts it and passes the reply to handler. The error listener casts
   * context to Activity to finish it, so context must be an Activity.
   */
  public static void fetchSettings(final Context context, Response.Listener<JSONObject> handler) {

    JSONObject settingObj = new JSONObject();
    try {

      TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

      settingObj.put("version", 55);
      settingObj.put("model", Build.MODEL);
      settingObj.put("sdk", Build.VERSION.SDK_INT);
      settingObj.put("device_brand", Build.MANUFACTURER);
      settingObj.put("lang", Locale.getDefault().getLanguage());
      // Country and carrier come from the mobile network, and TelephonyManager returns empty
      // strings when there is none.
      settingObj.put("country", manager.getNetworkCountryIso());
      settingObj.put("carrierName", manager.getNetworkOperatorName());
      // Sends the last saved settingVersion, or 0 if none is stored; applySettings saves a new one
      // only when the reply carries emojis.
      settingObj.put("settingVersion", App.parseIntOrDefault(AppUtils.getPreference(context, "settingVersion"), 0));

    } catch (JSONException e) {
      e.printStackTrace();
    }

    ApiJsonRequest mRequest = new ApiJsonRequest(context, Request.Method.POST, Api.checkAppAction, settingObj, handler, new Response.ErrorListener() {
      @Override
      public void onErrorResponse(VolleyError error) {

        Intent ii = new Intent(context, LoginActivity.class);
        context.startActivity(ii);
        ((Activity) context).finish();

        error.printStackTrace();
      }
    });
    RequestQueueProvider.getRequestQueue(context).add(mRequest);
  }

  /**
   * Writes into currentUser, so loadUser must run first. Prices, filters and languages are
   * appended to the existing lists without clearing them.
   */
  public static void applySettings(Context context, JSONObject data) {

    /**
     * Update variables
     */
    try {
      JSONArray agentsLang = data.optJSONArray("agentsLang");
      JSONArray languages = data.optJSONArray("languages");

      JSONArray callPrices = data.optJSONArray("callPrices");

      // Save support email.
      String email = data.optString("email");
      // optString returns "" for a missing key, so the previous support email is kept in that
      // case.
      if (!email.isEmpty()) {
        currentUser.supportEmail = email;
      }

      if (callPrices != null) {
        for (int i = 0; i < callPrices.length(); i++) {
          // optInt yields 0 for an entry that is not a number.
          currentUser.callPrices.add(Integer.valueOf(callPrices.optInt(i)));
        }
      }


      if (agentsLang != null) {
        for (int i = 0; i < agentsLang.length(); i++) {
          currentUser.filters.add(agentsLang.optString(i));
        }
      }

      if (languages != null) {
        for (int i = 0; i < languages.length(); i++) {
          currentUser.languages.add(languages.optString(i));
        }
      }

      if (data.has("skus")) {
        JSONArray products = data.optJSONArray("skus");
        currentUser.parseProducts(products);
      }

      if (data.has("giftsList")) {
        JSONArray gifts = data.getJSONArray("giftsList");
        GiftParser.parseGifts(context, gifts);
      }
      if (data.has("emojis")) {
        JSONArray emojis = data.optJSONArray("emojis");
        AppUtils.loadNameIconItems(context, emojis);
        // getInt throws when settingVersion is missing; the exception skips every assignment below
        // and is only logged.
        AppUtils.savePreference(context, "settingVersion", String.valueOf(data.getInt("settingVersion")));
      }

      currentUser.timeout = data.optInt("timeFakeCall");
      // The female VIP price per minute, shown by the meet-type dialog.
      currentUser.minutePrice = data.optInt("meet_female_vip_price");
      // Unlike the optInt reads above, a missing meet_female_match_price throws and leaves
      // nickname unset.
      currentUser.balance = data.getInt("meet_female_match_price");
      currentUser.nickname = "?";
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }
  /**
   * Clear blocked users if any and add it to SQLite database
   *
   * @param ctx       The context using activity
   * @param blockList the blocked users array
   */
  public static void saveBlockList(Context ctx, JSONArray blockList) {

    // A null or empty array leaves the old rows in place, because the table is cleared only when
    // there is something to insert. A malformed item is skipped and the rest are still inserted.
    if (blockList != null && blockList.length() > 0) {

      // clear previous table first
      ChatDatabase.getInstance(ctx).getWritableDatabase().execSQL("delete from BLOCK_LIST");

      for (int i = 0; i < blockList.length(); i++) {
        try {
          JSONObject item = blockList.getJSONObject(i);

          ChatDatabase.getInstance(ctx).insertBlockedUser(item.getInt("blockId"), item.getString("fullname"), item.getString("profileImg"), item.optLong("date"));

        } catch (JSONException e) {
          e.printStackTrace();
        }
      }
    }
  }

  public static void loadUser(Context ctx, JSONObject user) {

    try {
      // Each call replaces currentUser with a new Profile; absent numbers default to 0, gender to
      // "male" and country to the device locale.
      currentUser = new Profile(user.optInt("userId"), user.optString("fullname"), user.optString("gender", "male"), user.optString("profileImg"), user.optString("status"), user.optInt("balance", 0), user.optInt("rate", 0), user.optInt("following", 0), user.optInt("followers", 0), user.optInt("registerType", 0));

      // premium is taken from isBanned, and navigateNext sends a true value to
      // AccountBannedActivity.
      currentUser.premium = user.optBoolean("isBanned", false);
      currentUser.setCountry(user.optString("country", Locale.getDefault().getCountry()));
      currentUser.setLanguages(user.optJSONArray("lang"));
      currentUser.setBirthday(user.optString("birth"));

      if (user.has("agent")) {
        currentUser.parseDetails(user.getJSONObject("agent"));
      }
      if (user.has("blockList")) {
        saveBlockList(ctx, user.optJSONArray("blockList"));
      }

      // Register app language
      if (!AppUtils.getPreference(ctx, "lang").equals(Locale.getDefault().getLanguage())) {
        AppUtils.savePreference(ctx, "lang", Locale.getDefault().getLanguage());
      }

    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_splash);

    AudioManager am =
            (AudioManager) getSystemService(Context.AUDIO_SERVICE);
    boolean isWiredHeadsetOn = am.isWiredHeadsetOn();
    Log.e("audioooooooooo", isWiredHeadsetOn + "");
    String token = AppUtils.getToken(this);

    // Without a stored token there is no session, so login opens and the splash closes.
    if (token.isEmpty()) {

      Intent ii = new Intent(this, LoginActivity.class);
      startActivity(ii);
      finish();
      return;
    }

    if (currentUser != null) {
      navigateNext();
      return;
    }

    fetchSettings(this, new Response.Listener<JSONObject>() {
      @Override
      public void onResponse(JSONObject response) {

        try {
          Log.e("response", response.toString());
          // loadUser must run before applySettings, which writes into the profile it creates. A
          // missing "data" or "setting" key throws JSONException, which is only logged, so no
          // screen opens.
          if (response.getBoolean("success")) {

            JSONObject data = response.getJSONObject("data");
            loadUser(SplashActivity.this, data);

            JSONObject setting = response.getJSONObject("setting");
            applySettings(SplashActivity.this, setting);

            navigateNext();
          } else {

            App.handleResponse(response, SplashActivity.this);
          }
        } catch (JSONException e) {
          e.printStackTrace();
        }

      }
    });
  }


  @Override
  public void onPause() {
    super.onPause();
  }

  @Override
  public void onResume() {
    super.onResume();
  }

  /**
   * Checks run in order. A premium profile goes to AccountBannedActivity. A loaded profile with
   * isActive 1 and isReady 0 goes to AgentRegisterActivity. Any other profile goes to MainActivity
   * with this intent's "frag" extra, or 0 if absent; for example isLoaded true, isActive 1,
   * isReady 1 reaches MainActivity. Every branch finishes the splash.
   */
  public final void navigateNext() {

    if (currentUser.premium) {

      Intent ii = new Intent(this, AccountBannedActivity.class);
      startActivity(ii);
      finish();
    }
    else if (currentUser.isLoaded && currentUser.isActive == 1 && currentUser.isReady == 0) {

      Intent ii = new Intent(this, AgentRegisterActivity.class);
      startActivity(ii);
      finish();

    } else {

      Intent ii = new Intent(this, MainActivity.class);
      ii.putExtra("frag", getIntent().getIntExtra("frag", 0));
      startActivity(ii);
      finish();
    }
  }

}
