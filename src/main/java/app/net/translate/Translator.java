/*
 * Translates a piece of text into the device's language through a Volley GET request and delivers
 * the first translated segment asynchronously. The constructor that is used decides where results
 * go. A ResultHolder receives them by list position, and a TranslateCallback receives them by
 * message. Requests go on the queue from RequestQueueProvider, each tagged with the class name, so
 * they can be cancelled together through the queue's cancelAll. Failures are only printed, so
 * neither receiver hears of them.
 */
package app.net.translate;

import android.content.Context;

import models.ChatMessage;
import app.net.request.RequestQueueProvider;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class Translator {
    
    /**
     * Evaluates to "Translator" and is used as the tag on every request.
     */
    public final String tag = Translator.class.getSimpleName();

    public RequestQueue requestQueue;
    public ResultHolder owner;
    public TranslateCallback callback;

    /**
     * Leaves callback null, so results are routed to owner by position.
     */
    public Translator(Context context, ResultHolder owner){
        this.owner = owner;
        requestQueue = RequestQueueProvider.getRequestQueue(context);
    }

    /**
     * Returns at once. The result arrives later on Volley's delivery thread, and position and
     * message are carried through only to identify it.
     */
    public void translate(String string, int position, ChatMessage message){
        try {
            // Encoded as a form value, so "hi there" becomes "hi+there". Every Java platform
            // supports UTF-8, so the catch below is not reached in practice.
            String encodedText = URLEncoder.encode(string, "UTF-8");
            // Source language is detected automatically and the target is the device's current
            // language code.
            // The service address is a setting: the "vego.translate.url" property,
            // else the VEGO_TRANSLATE_URL variable, else the public service.
            String host = System.getProperty("vego.translate.url", System.getenv("VEGO_TRANSLATE_URL") != null
                    ? System.getenv("VEGO_TRANSLATE_URL") : "https://translate.googleapis.com/translate_a/single");
            // The target is read on each call, so a locale change affects later requests. A French
            // device, for example, sends tl=fr.
            String url = host + "?client=gtx&sl=auto"
                    + "&tl=" + Locale.getDefault().getLanguage() + "&dt=t&ie=UTF-8&oe=UTF-8&q=" + encodedText;
            StringRequest stringRequest = new StringRequest(Request.Method.GET, url
                    , new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        // Only element [0][0][0] is read. For [[["Hola","Hello",...]],...] this
                        // yields "Hola", and any further entries in the first array are ignored. A
                        // reply of another shape throws and is only printed.
                        String translation = new JSONArray(response).getJSONArray(0).getJSONArray(0).get(0).toString();
                        // With no callback the owner gets the result by position, otherwise the
                        // callback gets it by message.
                        if (callback == null) {
                            owner.onSuccess(position, translation);
                        } else
                            callback.onTranslated(message, translation);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Nothing is delivered on failure, so the caller is left waiting with no
                    // result and no error.
                    error.printStackTrace();
                }
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    // These headers are built anew for each request and sent with every
                    // translation call.
                    Map<String, String> params = new HashMap<>();
                    params.put("Cache-Control", "no-cache");
                    params.put("Content-Type", "application/json; charset=utf-8");
                    params.put("Connection", "Keep-Alive");
                    params.put("accept", "text/html,application/xhtml+xml,application/xml;q=0.9,image/webp,image/apng,*/*;q=0.8");
                    params.put("User-Agent", "Apache-HttpClient/UNAVAILABLE");
                    params.put("accept-language", "ar-AE,ar;q=0.9,en-US;q=0.8,en;q=0.7,tr;q=0.6");
                    params.put("alexatoolbar-alx_ns_ph", "AlexaToolbar/alx-4.0.3");
                    params.put("upgrade-insecure-requests", "1");

                    return params;
                }
            };

            // adding retry policy
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // adding request tag param
            stringRequest.setTag(tag);
            // adding requests to volley queve
            requestQueue.add(stringRequest);
        } catch (UnsupportedEncodingException e) {
            // When encoding fails, no request is queued and no receiver is called.
            e.printStackTrace();
        }
    }

    /**
     * Leaves owner null. Results go to callback, which must be non-null, because a null callback
     * would route them to the missing owner.
     */
    public Translator(Context context, TranslateCallback callback){
        this.callback = callback;
        requestQueue = RequestQueueProvider.getRequestQueue(context);
    }

    /**
     * Receives the translation together with the position passed to translate.
     */
    public interface ResultHolder{
        void onSuccess(int position, String translated);
    }

    /**
     * Receives the translation together with the ChatMessage passed to translate.
     */
    public interface TranslateCallback{
        void onTranslated(ChatMessage message, String translated);
    }
}
