/*
 * Rebuilds currentUser.gifts from a JSON array. The list is cleared, each entry becomes a
 * GiftItem, and the result is sorted by price from cheapest up.
 */
package app.gifts;

import android.content.Context;

import models.GiftItem;

import java.util.Collections;
import java.util.Comparator;

import live.vego.me.Activites.SplashActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GiftParser {

    public static void parseGifts(Context context, JSONArray giftsJson){
        // Parse Gifts JSON & insert them onto currentUser.gifts variable
        SplashActivity.currentUser.gifts.clear();
        for (int i = 0; i<giftsJson.length(); i++) {
            try {
                JSONObject giftJson = giftsJson.getJSONObject(i);
                GiftItem gift = new GiftItem(giftJson.getString("giftName"), giftJson.getInt("giftPrice"), giftJson.getString("giftUrl"), giftJson.getString("giftIcon"));
                SplashActivity.currentUser.gifts.add(gift);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Collections.sort is stable, so gifts of equal price keep their order from the JSON.
        Collections.sort(SplashActivity.currentUser.gifts, new Comparator() {
            @Override
            public int compare(Object first, Object second) {
                return Integer.compare(((GiftItem)first).price, ((GiftItem)second).price);
            }
        });
    }

}
