/*
 * Static helpers for an Android app. Settings are stored as strings in the default
 * SharedPreferences: getPreference turns a missing or empty value into "", and the typed getters
 * and savers build on it. A UTF-8 decoder (decodeUtf8 with nextContinuationByte and
 * isValidCodePoint) keeps its read position in static fields that every call shares. The recursive
 * scroll probes walk a view tree through hitTestChild, moving one touch point into each child's
 * coordinates. Other helpers build image-chooser intents, turn content URIs into file paths,
 * filter bitmaps, encode query strings and pick a WebRTC camera.
 */
package app.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ScrollView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.theartofdev.edmodo.cropper.CropImage;

import friends.FriendsCallback;
import friends.FriendsErrorListener;
import friends.FriendsResponseListener;
import models.StringPair;
import app.net.request.ApiJsonRequest;
import app.net.request.RequestQueueProvider;

import android.graphics.drawable.BitmapDrawable;
import androidx.core.view.NestedScrollingChild;
import androidx.core.view.NestedScrollingParent;
import androidx.core.view.ScrollingView;

import es.dmoral.toasty.Toasty;

import okhttp3.HttpUrl;

import io.socket.utf8.UTF8Exception;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import live.vego.me.Activites.SplashActivity;
import live.vego.me.R;
import live.vego.me.utils.volley.Api;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.CameraEnumerator;
import org.webrtc.CameraVideoCapturer;
import org.webrtc.VideoCapturer;

import io.socket.client.On;
import io.socket.emitter.Emitter;
import io.socket.utf8.UTF8;

public class AppUtils {
    // State of the UTF-8 decoder: read position, input bytes and their count.
    public static int utf8Index = 0;

    /**
     * Filled by decodeUtf8 with one int per input char. Each value is masked with 255 when read,
     * so only the low byte counts.
     */
    public static int[] utf8Bytes;

    public static int utf8Length = 0;

    /**
     * Reads the byte at utf8Index and always advances the index, even when the byte turns out to
     * be invalid. A continuation byte must have the bit form 10xxxxxx, and the method returns its
     * low six bits. For example, 0xA9 (169) passes because 169 & 192 is 128, and it yields 169 &
     * 63 = 41. Reading past utf8Length throws instead.
     */
    public static int nextContinuationByte() throws UTF8Exception {
        if (utf8Index < utf8Length) {
            int[] bytes = utf8Bytes;
            int index = utf8Index;
            utf8Index = index + 1;
            int value = bytes[index] & 255;
            if ((value & 192) == 128) {
                return value & 63;
            }
            throw new UTF8Exception("Invalid continuation byte");
        }
        throw new UTF8Exception("Invalid byte index");
    }

    /**
     * Returns the encoded path plus the encoded query, without scheme or host. For example, "/a/b"
     * with query "x=1" gives "/a/b?x=1", and a URL with no query gives just "/a/b".
     */
    public static String getUrlWithQuery(HttpUrl url) {
        String path = url.encodedPath();
        String query = url.encodedQuery();
        if (query != null) {
            return path + "?" + query;
        }
        return path;
    }

    /**
     * Views without layout params are treated as match-parent width and wrap-content height.
     */
    public static int measureHeight(View view) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // The width spec is derived from a parent spec of zero, so the width is not constrained by
        // any real parent. MATCH_PARENT and WRAP_CONTENT are negative constants, so only an
        // explicit pixel height above 0 is measured EXACTLY. Every other height is measured
        // UNSPECIFIED, which gives the content's natural height.
        view.measure(ViewGroup.getChildMeasureSpec(0, 0, layoutParams.width), layoutParams.height > 0 ? View.MeasureSpec.makeMeasureSpec(layoutParams.height, View.MeasureSpec.EXACTLY) : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return view.getMeasuredHeight();
    }

    /**
     * Moves a point from the parent's coordinates into the child's by adding the parent's scroll
     * and subtracting the child's left and top. It then tests the point against the child's width
     * and height, using only those values and not any view transforms. On a hit, offset receives
     * the translation that was applied. For example, with x = 50, no scroll and child left = 30,
     * the local x is 20 and offset.x is -30. Children that are not VISIBLE never hit, and offset
     * is then left unchanged.
     */
    public static boolean hitTestChild(View view, View child, float x, float y, PointF offset) {
        if (child.getVisibility() != View.VISIBLE) {
            return false;
        }
        float[] point = {x, y};
        point[0] = point[0] + ((float) (view.getScrollX() - child.getLeft()));
        point[1] = point[1] + ((float) (view.getScrollY() - child.getTop()));
        boolean hit = point[0] >= 0.0f && point[1] >= 0.0f && point[0] < ((float) child.getWidth()) && point[1] < ((float) child.getHeight());
        if (hit) {
            offset.set(point[0] - x, point[1] - y);
        }
        return hit;
    }

    public static boolean hasBroadcastReceivers(Context context, Intent intent) {
        List<ResolveInfo> queryBroadcastReceivers = context.getPackageManager().queryBroadcastReceivers(intent, 0);
        return queryBroadcastReceivers != null && queryBroadcastReceivers.size() > 0;
    }

    /**
     * Matching is exact and case-sensitive, so "post" returns false.
     */
    public static boolean isBodyMethod(String method) {
        return method.equals("POST") || method.equals("PUT") || method.equals("PATCH") || method.equals("PROPPATCH") || method.equals("REPORT");
    }

    /**
     * Queries only the "_data" column and returns it from the first row. It returns null when the
     * cursor is null or has no rows. The cursor is closed on every path, including when the query
     * or read throws, and the throwable is then rethrown unchanged.
     */
    public static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        String[] projection = {"_data"};
        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
            if (cursor == null || !cursor.moveToFirst()) {
                if (cursor != null) {
                    cursor.close();
                }
                return null;
            }
            int columnIndexOrThrow = cursor.getColumnIndexOrThrow("_data");
            String string = cursor.getString(columnIndexOrThrow);
            cursor.close();
            return string;
        } catch (Throwable th) {
            if (cursor != null) {
                cursor.close();
            }
            throw th;
        }
    }

    /**
     * A saved app language wins. An empty one falls back to the system configuration's language.
     */
    public static Context getLocalizedContext(Context context) {
        String lang = getAppLang(context);
        if (lang.isEmpty()) {
            lang = Resources.getSystem().getConfiguration().locale.getLanguage();
        }
        Log.e("llllllll", lang);
        return createLocalizedContext(context, lang);
    }

    /**
     * True for every method accepted by isBodyMethod, and also for OPTIONS, DELETE, PROPFIND,
     * MKCOL and LOCK.
     */
    public static boolean isRequestMethodNoBody(String method) {
        return isBodyMethod(method) || method.equals("OPTIONS") || method.equals("DELETE") || method.equals("PROPFIND") || method.equals("MKCOL") || method.equals("LOCK");
    }

    /**
     * An unset value gives 0. A stored value that is not a decimal int makes parseInt throw
     * NumberFormatException.
     */
    public static int getMatchingCount(Context context) {
        if (getPreference(context, "matchingCount").isEmpty()) {
            return 0;
        }
        return Integer.parseInt(getPreference(context, "matchingCount"));
    }

    /**
     * Decodes the string with Base64.DEFAULT and then decodes the bytes as an image. Undecodable
     * image data gives a drawable around a null bitmap.
     */
    public static Drawable decodeBase64Drawable(Context context, String base64) {
        byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
        return new BitmapDrawable(context.getResources(), BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
    }

    /**
     * Creates one explicit copy of the image intent for each activity that can handle it, with
     * both component and package set. GET_CONTENT is sent without a data URI, while other actions
     * target the external images collection.
     */
    public static List<Intent> getGalleryIntents(PackageManager packageManager, String action, boolean includeDocuments) {
        ArrayList arrayList = new ArrayList();
        Intent intent = action == "android.intent.action.GET_CONTENT" ? new Intent(action) : new Intent(action, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        for (ResolveInfo next : packageManager.queryIntentActivities(intent, 0)) {
            Intent appIntent = new Intent(intent);
            appIntent.setComponent(new ComponentName(next.activityInfo.packageName, next.activityInfo.name));
            appIntent.setPackage(next.activityInfo.packageName);
            arrayList.add(appIntent);
        }
        // Only the first documents-UI entry is removed, and the loop stops right after the
        // removal, so the iterator is never advanced past a changed list.
        if (!includeDocuments) {
            Iterator it = arrayList.iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                Intent candidate = (Intent) it.next();
                if (candidate.getComponent().getClassName().equals("com.android.documentsui.DocumentsActivity")) {
                    arrayList.remove(candidate);
                    break;
                }
            }
        }
        return arrayList;
    }

    /**
     * Returns true only on API 23 or later, when the manifest requests CAMERA and the permission
     * is not yet granted. An app that does not request CAMERA gets false even if the permission is
     * absent, and so does one whose package lookup fails.
     */
    public static boolean needsCameraPermission(Context context) {
        boolean result = false;
        if (Build.VERSION.SDK_INT < 23) {
            return false;
        }
        String packageName = context.getPackageName();
        boolean declared = false;
        try {
            // GET_PERMISSIONS is needed for requestedPermissions to be filled in.
            String[] requestedPermissions = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_PERMISSIONS).requestedPermissions;
            if (requestedPermissions != null && requestedPermissions.length > 0) {
                int length = requestedPermissions.length;
                int i = 0;
                while (true) {
                    if (i >= length) {
                        break;
                    } else if (requestedPermissions[i].equalsIgnoreCase("android.permission.CAMERA")) {
                        declared = true;
                        break;
                    } else {
                        i++;
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException unused) {
        }
        if (declared && context.checkSelfPermission("android.permission.CAMERA") != PackageManager.PERMISSION_GRANTED) {
            result = true;
        }
        return result;
    }

    /**
     * On API 23 or later, without READ_EXTERNAL_STORAGE, the method tries to open the URI.
     * Permission is reported as needed only when opening it throws. A null stream still counts as
     * readable.
     */
    public static boolean needsStoragePermission(Context context, Uri uri) {
        if (Build.VERSION.SDK_INT < 23 || context.checkSelfPermission("android.permission.READ_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        boolean readable = false;
        try {
            InputStream openInputStream = context.getContentResolver().openInputStream(uri);
            if (openInputStream != null) {
                openInputStream.close();
            }
            readable = true;
        } catch (Exception unused) {
        }
        return !readable;
    }

    /**
     * Queues a request to the friends endpoint. Success goes to FriendsResponseListener and
     * failure to FriendsErrorListener, and both report to the same callback.
     */
    public static void enqueueRequest(Context context, FriendsCallback friendsCallback) {
        RequestQueueProvider.getRequestQueue(context).add(new ApiJsonRequest(context, 1, Api.getFriendsAction, null, new FriendsResponseListener(context, friendsCallback), new FriendsErrorListener(friendsCallback)));
    }

    /**
     * True for the container types known to canScrollUpOrListView, for ViewPager and for any
     * NestedScrollingParent. The check is on type only, not on current scroll state.
     */
    public static boolean isScrollableView(View view) {
        return canScrollUpOrListView(view) || (view instanceof ViewPager) || (view instanceof NestedScrollingParent);
    }

    /**
     * A missing key and an empty value both come back as "", so callers test isEmpty() rather than
     * null.
     */
    public static String getPreference(Context context, String key) {
        String string = PreferenceManager.getDefaultSharedPreferences(context).getString(key, "");
        return !TextUtils.isEmpty(string) ? string : "";
    }

    /**
     * An unset value counts as enabled. Any stored value other than exactly "true" counts as
     * disabled.
     */
    public static boolean isBlurEnabled(Context context) {
        return getPreference(context, "blur").isEmpty() || getPreference(context, "blur").equals("true");
    }

    /**
     * Same rule as the blur flag: an unset value means enabled, and only "true" otherwise.
     */
    public static boolean isTranslateEnabled(Context context) {
        return getPreference(context, "translate").isEmpty() || getPreference(context, "translate").equals("true");
    }

    /**
     * Same rule again: an unset value means enabled, and only "true" otherwise.
     */
    public static boolean isChatNotifyEnabled(Context context) {
        return getPreference(context, "chatNotify").isEmpty() || getPreference(context, "chatNotify").equals("true");
    }

    public static int getGenderForMeet(Context context) {
        // Unset counts as 0, BOTH_MEET.
        if (getPreference(context, "genderForMeet").isEmpty()) {
            return 0;
        }
        return Integer.parseInt(getPreference(context, "genderForMeet"));
    }

    public static String getToken(Context context) {
        return getPreference(context, "token");
    }

    /**
     * Logged in just means a non-empty stored token; the token is not checked further here.
     */
    public static boolean isLoggedIn(Context context) {
        return !getToken(context).isEmpty();
    }

    public static String getFcmToken(Context context) {
        return getPreference(context, "fcm");
    }

    public static String getDatabaseName(Context context) {
        return getPreference(context, "databaseName");
    }

    // A null value clears the last friends refresh time, so the next start reloads the friends.
    public static void setFriendsCache(Context context, String value) {
        savePreference(context, "friendsRefresh", value);
    }

    public static boolean isOnline(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void showPopup(Context context, String message) {
        new AlertDialog.Builder(context).setMessage(message).setPositiveButton(android.R.string.ok, null).show();
    }

    /**
     * A negative direction asks whether the view can still scroll toward its top.
     */
    public static boolean canScrollUp(View view) {
        return view.canScrollVertically(-1);
    }

    public static String getUserId(Context context) {
        return getPreference(context, "userId");
    }

    /**
     * Replaces the current user's tags with name/icon pairs from the array. An entry missing
     * "name" or "icon" is skipped with a logged stack trace, and the rest are still added.
     */
    public static void loadNameIconItems(Context context, JSONArray items) {
        SplashActivity.currentUser.tags.clear();
        for (int i = 0; i < items.length(); i++) {
            try {
                JSONObject jSONObject = items.getJSONObject(i);
                StringPair pair = new StringPair(jSONObject.getString("name"), jSONObject.getString("icon"));
                SplashActivity.currentUser.tags.add(pair);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A type check only: it says the view is a scrolling container, not that it can scroll right
     * now.
     */
    public static boolean canScrollUpOrListView(View view) {
        return (view instanceof AbsListView) || (view instanceof ScrollView) || (view instanceof ScrollingView) || (view instanceof WebView) || (view instanceof NestedScrollingChild);
    }

    /**
     * Puts camera-capture intents first, but only when camera permission is not needed. Each one
     * asks the camera to write to the temp file from getTempImageUri.
     */
    public static void openImageChooser(Activity activity) {
        String title = activity.getString(R.string.pick_image_intent_chooser_title);
        ArrayList intents = new ArrayList();
        PackageManager packageManager = activity.getPackageManager();
        if (!needsCameraPermission(activity)) {
            ArrayList cameraIntents = new ArrayList();
            Uri outputUri = getTempImageUri(activity);
            Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
            for (ResolveInfo next : packageManager.queryIntentActivities(intent, 0)) {
                Intent appIntent = new Intent(intent);
                appIntent.setComponent(new ComponentName(next.activityInfo.packageName, next.activityInfo.name));
                appIntent.setPackage(next.activityInfo.packageName);
                if (outputUri != null) {
                    appIntent.putExtra("output", outputUri);
                }
                cameraIntents.add(appIntent);
            }
            intents.addAll(cameraIntents);
        }
        // GET_CONTENT handlers are preferred. PICK is queried only when no GET_CONTENT handler
        // exists.
        List<Intent> galleryIntents = getGalleryIntents(packageManager, "android.intent.action.GET_CONTENT", false);
        if (galleryIntents.size() == 0) {
            galleryIntents = getGalleryIntents(packageManager, "android.intent.action.PICK", false);
        }
        intents.addAll(galleryIntents);
        Intent target;
        // The last collected intent becomes the chooser's main target, and the rest are passed as
        // initial intents. With no handlers at all, a blank intent is used. The result returns to
        // the activity with request code 200.
        if (intents.isEmpty()) {
            target = new Intent();
        } else {
            target = (Intent) intents.get(intents.size() - 1);
            intents.remove(intents.size() - 1);
        }
        Intent chooser = Intent.createChooser(target, title);
        chooser.putExtra("android.intent.extra.INITIAL_INTENTS", (Parcelable[]) intents.toArray(new Parcelable[intents.size()]));
        activity.startActivityForResult(chooser, 200);
    }

    /**
     * 55296..57343 is the UTF-16 surrogate range U+D800..U+DFFF. Code points outside it are valid.
     * Inside it, non-strict mode returns false and strict mode throws with the code point in hex.
     */
    public static boolean isValidCodePoint(int codePoint, boolean strict) throws UTF8Exception {
        if (codePoint < 55296 || codePoint > 57343) {
            return true;
        }
        if (!strict) {
            return false;
        }
        StringBuilder message = SharedHelpers.newBuilder("Lone surrogate U+");
        message.append(Integer.toHexString(codePoint).toUpperCase());
        message.append(" is not a scalar value");
        throw new UTF8Exception(message.toString());
    }

    /**
     * Returns null when the code is acceptable, and an error message otherwise. For example, 999
     * and 5000 fail the range check, 1005 and 2000 are reserved, and 1000 or 3000 return null.
     */
    public static String validateCloseCode(int code) {
        if (code >= 1000 && code < 5000) {
            if (code >= 1004 && code <= 1006 || code >= 1012 && code <= 2999) {
                return "Code " + code + " is reserved and may not be used.";
            }
            return null;
        }
        return SharedHelpers.concat("Code must be in range [1000,5000): ", code);
    }

    /**
     * apply() writes asynchronously, but later reads from the same SharedPreferences in this
     * process already see the new value.
     */
    public static void savePreference(Context context, String key, String value) {
        SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(context).edit();
        edit.putString(key, value);
        edit.apply();
    }

    public static void saveGender(Context context, int gender) {
        savePreference(context, "genderForMeet", String.valueOf(gender));
    }

    public static void saveDailyCoins(Context context, long time) {
        savePreference(context, "dailyCoins", String.valueOf(time));
    }

    public static void saveLastShowRateDialog(Context context, long time) {
        savePreference(context, "LastShowRateDialog", String.valueOf(time));
    }

    /**
     * The buffer size comes from File.length(), which is 0 for a missing file. An IOException is
     * printed, and the buffer is returned as it is at that point.
     */
    public static byte[] readFileBytes(String path) {
        File file = new File(path);
        byte[] bytes = new byte[((int) file.length())];
        try {
            BufferedInputStream bufferedInputStream = new BufferedInputStream(new FileInputStream(file));
            bufferedInputStream.read(bytes, 0, bytes.length);
            bufferedInputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bytes;
    }

    /**
     * Splits the text into Unicode code points, so a surrogate pair becomes one element. The array
     * size comes from codePointCount, which makes the loop fill it exactly.
     */
    public static int[] toCodePoints(String text) {
        int length = text.length();
        int[] codePoints = new int[text.codePointCount(0, length)];
        int offset = 0;
        int index = 0;
        while (offset < length) {
            int codePointAt = text.codePointAt(offset);
            codePoints[index] = codePointAt;
            offset += Character.charCount(codePointAt);
            index++;
        }
        return codePoints;
    }

    // XORs the first length bytes of data with the key, cycling through the key from keyOffset.
    public static void xorBytes(byte[] data, long length, byte[] key, long keyOffset) {
        // Each byte uses key[keyOffset % keyLength], and keyOffset grows by one per byte. For
        // example, with key length 3 and keyOffset 5, bytes 0, 1 and 2 use key[2], key[0] and
        // key[1]. An empty key makes the long modulo throw ArithmeticException once length is
        // above 0. Indices into data are cast to int.
        int keyLength = key.length;
        long i = 0;
        while (i < length) {
            long current = keyOffset;
            int keyIndex = (int) (keyOffset % ((long) keyLength));
            data[(int) i] = (byte) (data[(int) i] ^ key[keyIndex]);
            i++;
            keyOffset = current + 1;
        }
    }

    /**
     * Zero arrays give a new empty array. A single array is returned itself, not copied, so later
     * writes to either one are shared. Otherwise the parts are copied in order: [1,2] and [3] give
     * [1,2,3].
     */
    public static byte[] concatBytes(byte[][] arrays) {
        int i = 0;
        int total = 0;
        for (byte[] array : arrays) {
            total += array.length;
        }
        byte[] result;
        if (arrays.length == 0) {
            result = new byte[0];
        } else if (arrays.length == 1) {
            result = arrays[0];
        } else {
            ByteBuffer buffer = ByteBuffer.allocate(total);
            int length = arrays.length;
            for (; i < length; i++) {
                buffer.put(arrays[i]);
            }
            result = buffer.array();
        }
        return result;
    }

    public static void showToast(Context context, String message) {
        // Shows white text on black without an icon, centred on screen, using the Toasty library.
        Toast toast = Toasty.custom(context, message, null, Color.BLACK, Color.WHITE, Toast.LENGTH_SHORT, false, true);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * Reads the crop library's result from the intent returned to onActivityResult.
     */
    public static CropImage.ActivityResult getCropResult(Intent intent) {
        return CropImage.getActivityResult(intent);
    }

    public static CropImage.ActivityBuilder newCropBuilder(Uri uri) {
        return CropImage.activity(uri);
    }

    public static String getAppLang(Context context) {
        return getPreference(context, "appLang");
    }

    /**
     * Locale.setDefault changes the process-wide default locale as well, not just the returned
     * context. The given context's resources are left alone: the new locale goes into a copy of
     * its configuration.
     */
    public static Context createLocalizedContext(Context context, String language) {
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        return context.createConfigurationContext(configuration);
    }

    // Decodes a string whose chars hold UTF-8 byte values into the text they encode.
    public static String decodeUtf8(String text, UTF8.Options options) throws UTF8Exception {
        // Each call resets the static position, bytes and length, so all callers share one
        // decoding state.
        boolean strict = options.strict;
        utf8Bytes = toCodePoints(text);
        utf8Length = utf8Bytes.length;
        utf8Index = 0;
        ArrayList arrayList = new ArrayList();
        while (true) {
            int index = utf8Index;
            int length = utf8Length;
            if (index > length) {
                throw new UTF8Exception("Invalid byte index");
            }
            int codePoint;
            // Reaching the end gives the sentinel -1, which ends the loop after the last full
            // sequence.
            if (index == length) {
                codePoint = -1;
            } else {
                codePoint = utf8Bytes[index] & 255;
                utf8Index = index + 1;
                // A byte below 0x80 is taken as a one-byte code point. For example, the lead 0xC3
                // (195) has top bits 110. Then ((195 & 31) << 6) | (0xA9 & 63) = 192 + 41 = 233,
                // which is U+00E9.
                if ((codePoint & 128) != 0) {
                    if ((codePoint & 224) == 192) {
                        codePoint = ((codePoint & 31) << 6) | nextContinuationByte();
                        // Each length has a smallest allowed result (128, 2048, 65536). A smaller
                        // value means an overlong encoding and is rejected.
                        if (codePoint < 128) {
                            throw new UTF8Exception("Invalid continuation byte");
                        }
                    } else if ((codePoint & 240) == 224) {
                        // Java evaluates operands from left to right, so the first call reads the
                        // middle byte (shifted 6) and the second reads the last byte.
                        codePoint = (nextContinuationByte() << 6) | ((codePoint & 15) << 12) | nextContinuationByte();
                        if (codePoint < 2048) {
                            throw new UTF8Exception("Invalid continuation byte");
                        }
                        // A surrogate decoded from three bytes becomes U+FFFD in non-strict mode.
                        // In strict mode isValidCodePoint throws instead.
                        if (!isValidCodePoint(codePoint, strict)) {
                            codePoint = 65533;
                        }
                    } else if ((codePoint & 248) == 240) {
                        // The first call reads the second byte (shifted 12), then the third
                        // (shifted 6) and then the fourth. Results above 1114111 (U+10FFFF) are
                        // rejected along with overlong ones.
                        codePoint = (nextContinuationByte() << 12) | ((codePoint & 15) << 18) | (nextContinuationByte() << 6) | nextContinuationByte();
                        if (codePoint < 65536 || codePoint > 1114111) {
                            throw new UTF8Exception("Invalid continuation byte");
                        }
                    } else {
                        // A stray continuation byte or a lead byte of 11111xxx ends decoding with
                        // an exception.
                        throw new UTF8Exception("Invalid continuation byte");
                    }
                }
            }
            if (codePoint == -1) {
                break;
            }
            arrayList.add(Integer.valueOf(codePoint));
        }
        int size = arrayList.size();
        int[] codePoints = new int[size];
        for (int i = 0; i < size; i++) {
            codePoints[i] = (Integer) arrayList.get(i);
        }
        StringBuilder sb = new StringBuilder();
        for (int appendCodePoint : codePoints) {
            sb.appendCodePoint(appendCodePoint);
        }
        return sb.toString();
    }

    /**
     * Returns a file URI for a fixed name in the external cache, so every capture overwrites the
     * last one. It returns null when the external cache is unavailable.
     */
    public static Uri getTempImageUri(Context context) {
        File externalCacheDir = context.getExternalCacheDir();
        if (externalCacheDir != null) {
            return Uri.fromFile(new File(externalCacheDir.getPath(), "pickImageResult.jpeg"));
        }
        return null;
    }

    /**
     * Returns false at once when this view is visible and can still scroll up. Otherwise it
     * searches children from the last one, which is drawn on top, for the one under the point. A
     * hit child tagged "fixed" gives false. Any other hit child is checked recursively with the
     * point moved into its coordinates. No hit, a null point, or a view that is not a ViewGroup
     * gives true.
     */
    public static boolean canChildScrollUp(View view, PointF pointF) {
        if (view.canScrollVertically(-1) && view.getVisibility() == View.VISIBLE) {
            return false;
        }
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            if (pointF != null) {
                int childCount = viewGroup.getChildCount();
                PointF childOffset = new PointF();
                while (childCount > 0) {
                    View childAt = viewGroup.getChildAt(childCount - 1);
                    if (!hitTestChild(viewGroup, childAt, pointF.x, pointF.y, childOffset)) {
                        childCount--;
                    } else if ("fixed".equals(childAt.getTag())) {
                        return false;
                    } else {
                        pointF.offset(childOffset.x, childOffset.y);
                        boolean canChildScrollUp = canChildScrollUp(childAt, pointF);
                        // The caller's PointF is shared across the recursion, so the translation
                        // is undone before returning.
                        pointF.offset(-childOffset.x, -childOffset.y);
                        return canChildScrollUp;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Returns false when this view is visible and can scroll down. It descends only into plain
     * containers, not into the scrolling types listed in canScrollUpOrListView. Children are
     * searched from first to last, and a "fixed" child gives false. When nothing deeper decides,
     * the result is assumeScrollable, or else whether the view can scroll up.
     */
    public static boolean canChildScrollDown(View view, PointF pointF, boolean assumeScrollable) {
        if (view.canScrollVertically(1) && view.getVisibility() == View.VISIBLE) {
            return false;
        }
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            if (pointF != null && !canScrollUpOrListView(view)) {
                int childCount = viewGroup.getChildCount();
                PointF childOffset = new PointF();
                for (int i = 0; i < childCount; i++) {
                    View childAt = viewGroup.getChildAt(i);
                    if (hitTestChild(viewGroup, childAt, pointF.x, pointF.y, childOffset)) {
                        if ("fixed".equals(childAt.getTag())) {
                            return false;
                        }
                        pointF.offset(childOffset.x, childOffset.y);
                        boolean canChildScrollDown = canChildScrollDown(childAt, pointF, assumeScrollable);
                        pointF.offset(-childOffset.x, -childOffset.y);
                        return canChildScrollDown;
                    }
                }
            }
        }
        return assumeScrollable || view.canScrollVertically(-1);
    }

    /**
     * A source that reports no duration makes parseLong throw NumberFormatException.
     */
    public static long getVideoDurationSeconds(Context context, Uri uri) {
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        mediaMetadataRetriever.setDataSource(context, uri);
        // The duration is in milliseconds. Integer division truncates, so 90500 ms
        // gives 90.
        return Long.parseLong(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) / 1000;
    }

    /**
     * Returns null for a null bitmap. Otherwise the blur runs on a same-size copy, so the input is
     * not modified. ScriptIntrinsicBlur accepts radii above 0 and up to 25, and its U8_4 element
     * expects 8-bit RGBA pixels.
     */
    public static Bitmap blurBitmap(Context context, Bitmap bitmap, float radius) {
        if (bitmap == null) {
            return null;
        }
        Bitmap output = Bitmap.createBitmap(Bitmap.createScaledBitmap(bitmap, bitmap.getWidth(), bitmap.getHeight(), false));
        RenderScript renderScript = RenderScript.create(context);
        Allocation input = Allocation.createFromBitmap(renderScript, output);
        Allocation result = Allocation.createTyped(renderScript, input.getType());
        ScriptIntrinsicBlur blur = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));
        blur.setRadius(radius);
        blur.setInput(input);
        blur.forEach(result);
        result.copyTo(output);
        // The native context, allocations and script are freed at once, not left to the collector.
        input.destroy();
        result.destroy();
        blur.destroy();
        renderScript.destroy();
        return output;
    }

    // Replaces each pixel with the average of its eight neighbours at the given distance,
    // halving the distance on every pass.
    public static Bitmap smoothBitmap(Bitmap bitmap, int radius) {
        // Works in place: the bitmap must be mutable for setPixels, and the same object is
        // returned.
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        // A radius of 8 runs passes at 8, 4, 2 and 1, and a radius below 1 runs none. Pixels
        // within radius of an edge are skipped on that pass. Rows are updated in place, so later
        // pixels average neighbours that were already smoothed.
        for (; radius >= 1; radius /= 2) {
            for (int y = radius; y < height - radius; y++) {
                for (int x = radius; x < width - radius; x++) {
                    int top = (y - radius) * width + x;
                    int topLeft = pixels[top - radius];
                    int topRight = pixels[top + radius];
                    int topCenter = pixels[top];
                    int bottom = (y + radius) * width + x;
                    int bottomLeft = pixels[bottom - radius];
                    int bottomRight = pixels[bottom + radius];
                    int bottomCenter = pixels[bottom];
                    int center = y * width + x;
                    int left = pixels[center - radius];
                    int right = pixels[center + radius];
                    // + binds tighter than >>, and >> tighter than &, so each channel's sum of
                    // eight is divided by 8 and then masked back into its byte. Eight red values
                    // of up to 0xff0000 sum to at most 0x7f80000, which still fits in an int.
                    // Alpha is forced to 0xff.
                    pixels[center] = (topLeft & 0xff0000) + (topRight & 0xff0000) + (topCenter & 0xff0000)
                            + (bottomLeft & 0xff0000) + (bottomRight & 0xff0000) + (bottomCenter & 0xff0000)
                            + (left & 0xff0000) + (right & 0xff0000) >> 3 & 0xff0000 | ((topLeft & 0xff)
                            + (topRight & 0xff) + (topCenter & 0xff) + (bottomLeft & 0xff) + (bottomRight & 0xff)
                            + (bottomCenter & 0xff) + (left & 0xff) + (right & 0xff) >> 3 & 0xff | 0xff000000
                            | (topLeft & 0xff00) + (topRight & 0xff00) + (topCenter & 0xff00) + (bottomLeft & 0xff00)
                            + (bottomRight & 0xff00) + (bottomCenter & 0xff00) + (left & 0xff00) + (right & 0xff00)
                            >> 3 & 0xff00);
                }
            }
        }
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    // Scales the colour channels by contrast and shifts them by brightness.
    public static Bitmap adjustContrast(Bitmap bitmap, float contrast, float brightness) {
        // Each colour row is contrast times the channel plus brightness, and alpha passes through.
        // For example, contrast 1.2 and brightness -20 turn a red of 100 into 100 and 200 into
        // 220. ColorMatrix clamps results to 0..255.
        ColorMatrix matrix = new ColorMatrix(new float[]{contrast, 0.0f, 0.0f, 0.0f, brightness, 0.0f, contrast, 0.0f,
                0.0f, brightness, 0.0f, 0.0f, contrast, 0.0f, brightness, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f});
        // The result is a new bitmap of the same size and config, and the source is only read.
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        canvas.drawBitmap(bitmap, 0.0f, 0.0f, paint);
        return output;
    }

    /**
     * Pairs are joined with "&" in the map's iteration order, and keys and values go through
     * urlEncode. For example, {"a b": "x!"} gives "a%20b=x!". A null key or value makes the
     * encoder throw.
     */
    public static String buildQueryString(Map<String, String> map) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry next : map.entrySet()) {
            if (sb.length() > 0) {
                sb.append("&");
            }
            sb.append(urlEncode((String) next.getKey()));
            sb.append("=");
            sb.append(urlEncode((String) next.getValue()));
        }
        return sb.toString();
    }

    public static String urlEncode(String value) {
        try {
            // URLEncoder produces form encoding, so its "+" always stands for a space; a literal
            // plus becomes %2B. The replacements then turn that output into plain
            // percent-encoding, with !, ', (, ) and ~ left literal. For example, "a b!" becomes
            // "a+b%21" and then "a%20b!".
            return URLEncoder.encode(value, "UTF-8").replace("+", "%20").replace("%21", "!").replace("%27", "'").replace("%28", "(").replace("%29", ")").replace("%7E", "~");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported on the platform, so this wrap only satisfies the checked
            // exception.
            throw new RuntimeException(e);
        }
    }

    /**
     * Plain content URIs are looked up through the "_data" column, except for one photos
     * authority, which returns its last path segment. File URIs return their path, and any other
     * scheme gives null.
     */
    public static String getFilePathFromUri(Context context, Uri uri) {
        Uri contentUri = null;
        boolean isDocumentUri = DocumentsContract.isDocumentUri(context, uri);
        if (!isDocumentUri) {
            if ("content".equalsIgnoreCase(uri.getScheme())) {
                if ("com.google.android.apps.photos.content".equals(uri.getAuthority())) {
                    return uri.getLastPathSegment();
                }
                return getDataColumn(context, uri, null, null);
            } else if ("file".equalsIgnoreCase(uri.getScheme())) {
                return uri.getPath();
            }
        } else if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
            // Document ids here look like "primary:DCIM/x.jpg", which maps to the external storage
            // root plus "/DCIM/x.jpg". Volumes other than primary give null.
            String[] parts = DocumentsContract.getDocumentId(uri).split(":");
            if ("primary".equalsIgnoreCase(parts[0])) {
                return Environment.getExternalStorageDirectory() + "/" + parts[1];
            }
        } else if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
            // The downloads document id is parsed as a numeric row id. A non-numeric id throws
            // NumberFormatException.
            return getDataColumn(context, ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(DocumentsContract.getDocumentId(uri)).longValue()), null, null);
        } else {
            if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                // A media id like "image:42" selects the images collection and queries the row
                // whose _id is 42.
                String[] parts = DocumentsContract.getDocumentId(uri).split(":");
                String type = parts[0];
                if ("image".equals(type)) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(type)) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(type)) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }
                return getDataColumn(context, contentUri, "_id=?", new String[]{parts[1]});
            }
        }
        return null;
    }

    /**
     * Registers the listener for the event. Calling destroy() on the returned handle removes it
     * again.
     */
    public static On.Handle subscribe(Emitter socketHub, String event, Emitter.Listener listener) {
        return On.on(socketHub, event, listener);
    }

    /**
     * Takes six bits of the code point at the shift and sets bit 7, giving one continuation byte
     * as a char. For example, 233 with shift 0 gives 41 | 128 = 169, which is 0xA9.
     */
    public static char[] toUtf8Char(int codePoint, int shift) {
        return Character.toChars(((codePoint >> shift) & 63) | 128);
    }

    /**
     * With preferBack set, the first back-facing device whose capturer is created wins. Otherwise,
     * or if none succeeds, the loop leaves deviceName at the last device in the list, and a
     * capturer is made for that one. An empty device list gives null.
     */
    public static VideoCapturer createCameraCapturer(boolean preferBack, CameraEnumerator cameraEnumerator, CameraVideoCapturer.CameraEventsHandler cameraEventsHandler) {
        String[] deviceNames = cameraEnumerator.getDeviceNames();
        int length = deviceNames.length;
        String deviceName = null;
        for (int i = 0; i < length; i++) {
            deviceName = deviceNames[i];
            if (preferBack && cameraEnumerator.isBackFacing(deviceName)) {
                VideoCapturer videoCapturer = cameraEnumerator.createCapturer(deviceName, cameraEventsHandler);
                if (videoCapturer != null) {
                    return videoCapturer;
                }
            }
        }
        if (deviceName != null) {
            return cameraEnumerator.createCapturer(deviceName, cameraEventsHandler);
        }
        return null;
    }
}
