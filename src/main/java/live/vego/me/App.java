/*
 * Application start-up plus static helpers shared by the screens. onCreate loads the native
 * library, initializes Firebase and sets the Calligraphy default font attribute. The helpers cover
 * the four runtime grants, a folder under external storage, circle-cropped bitmaps, safe number
 * parsing, string lookup by resource name, and handling of failed server replies. logout clears
 * the default preferences, disconnects the socket and restarts at LoginActivity with the old task
 * cleared.
 */
package live.vego.me;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.io.File;

import app.dialog.PermissionRequestDialog;
import app.net.SocketManager;
import live.vego.me.Activites.LoginActivity;
import live.vego.me.utils.volley.Api;

import com.google.firebase.FirebaseApp;

import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

/**
 * The application: loads the native library Api reads its hosts from, and holds the static
 * helpers the screens share.
 */
public class App extends Application {

    /**
     * Checked together by hasPermissions and requested together, so one missing grant counts as
     * none.
     */
    public static final String[] PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Override
    public void onCreate() {
        super.onCreate();
        // Throws UnsatisfiedLinkError and stops start-up if the library cannot be loaded.
        System.loadLibrary("native-lib");
        FirebaseApp.initializeApp(this);
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder().setFontAttrId(R.attr.fontPath).build());
    }

    public static boolean isRtl(Context context) {
        return context.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    public static int getScreenWidth(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }

    /**
     * Flag images are served by the API host under flags/, named by country code.
     */
    public static String getFlagUrl(String country) {
        // Example: country "de" gives the API host followed by "flags/de.png".
        return Api.getApiHost() + "flags/" + country + ".png";
    }

    public static boolean hasPermissions(Context context) {
        for (String permission : PERMISSIONS) {
            // Returns at the first permission not granted. All four must be granted for true.
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) return false;
        }
        return true;
    }

    public static void requestPermissions(Context context) {
        // The context must be an Activity, or the cast throws. Results come back to that activity
        // with request code 100.
        ActivityCompat.requestPermissions((Activity) context, PERMISSIONS, 100);
    }

    /**
     * Makes /VegoLive/name on external storage; true when the folder exists afterwards.
     */
    public static boolean ensureFolder(Context context, String name) {
        File folder = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/VegoLive/" + name);
        // exists() short-circuits, so mkdirs only runs for a missing folder. mkdirs also creates
        // VegoLive itself when needed.
        return folder.exists() || folder.mkdirs();
    }

    public static boolean createAppDirectory(Context context, String name) {
        return ensureFolder(context, name);
    }

    public static Bitmap toCircleBitmap(Bitmap bitmap, int size) {
        // Stretched to a size×size square without keeping the aspect ratio, then painted as a
        // circle. The corners stay transparent in the ARGB_8888 output.
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, size, size, true);
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(scaled, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        new Canvas(output).drawCircle(size / 2f, size / 2f, size / 2f, paint);
        return output;
    }

    public static int parseIntOrDefault(String value, int defaultValue) {
        try {
            // null or text such as "12a" throws NumberFormatException, so the default comes back.
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static String getStringByName(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        // getIdentifier returns 0 for an unknown name, and then the name itself is returned as the
        // text.
        return id == 0 ? name : context.getString(id);
    }

    public static boolean isSuccess(JSONObject response) {
        // A null reply, or a missing or non-boolean "success", counts as failure.
        return response != null && response.optBoolean("success");
    }

    /**
     * A failed reply: shows the server's msg, and a logOut event ends the session.
     */
    public static void handleResponse(JSONObject response, Activity activity) {
        // The reply must not be null. The toast only appears when the server sent "msg".
        if (response.has("msg")) Toast.makeText(activity, response.optString("msg"), Toast.LENGTH_SHORT).show();
        // optString gives "" for a missing key, so only an explicit "logOut" ends the session.
        if (response.optString("events").equals("logOut")) logout(activity);
    }

    public static void clearPreferences(Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().clear().apply();
    }

    public static void logout(Activity activity) {
        clearPreferences(activity);
        SocketManager.getInstance().disconnect();
        Intent intent = new Intent(activity, LoginActivity.class);
        // NEW_TASK with CLEAR_TASK removes every screen of the old session from the back stack.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * A call needs the camera, microphone and storage grants.
     */
    public static boolean canStartCall(Context context) {
        return hasPermissions(context);
    }

    public static void onCallNotAllowed(Context context) {
        new PermissionRequestDialog(context).show();
    }
}
