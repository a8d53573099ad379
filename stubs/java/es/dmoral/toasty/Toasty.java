package es.dmoral.toasty;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.Toast;

/**
 * Stand-in for the Toasty library (not served by the registry): the members the app calls, each
 * showing its text through a plain android.widget.Toast, with no styling.
 */
public class Toasty {

    public static Toast error(Context context, CharSequence message, int duration) {
        return Toast.makeText(context, message, duration);
    }

    public static Toast error(Context context, CharSequence message, int duration, boolean withIcon) {
        return Toast.makeText(context, message, duration);
    }

    public static Toast success(Context context, CharSequence message, int duration) {
        return Toast.makeText(context, message, duration);
    }

    public static Toast warning(Context context, CharSequence message, int duration) {
        return Toast.makeText(context, message, duration);
    }

    public static Toast custom(Context context, CharSequence message, Drawable icon, int tintColor,
                               int textColor, int duration, boolean withIcon, boolean shouldTint) {
        return Toast.makeText(context, message, duration);
    }
}
