/*
 * Static one-line wrappers over StringBuilder, string concatenation, Toast, Glide placeholders,
 * ContextCompat drawables, Bundle and LayoutInflater. None of them keeps any state.
 */
package app.util;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.RequestBuilder;

/**
 * Small shared helpers for strings, toasts, images, bundles and inflation.
 */
public class SharedHelpers {

    public static StringBuilder newBuilder(String start) {
        return new StringBuilder(start);
    }

    public static StringBuilder newBuilder(String start, String next) {
        return new StringBuilder(start).append(next);
    }

    /**
     * The int is appended in decimal; for example, concat("x", 5) returns "x5".
     */
    public static String concat(String text, int value) {
        return text + value;
    }

    public static String join(String first, String second, String third) {
        return first + second + third;
    }

    /**
     * The text is looked up through owner while context shows the toast; the two may be the same
     * object.
     */
    public static void showToast(Context context, int resId, Context owner, int duration) {
        Toast.makeText(context, owner.getString(resId), duration).show();
    }

    /**
     * Returns the builder with the placeholder drawable resource set, so the call can sit inside a
     * Glide chain.
     */
    public static <T> RequestBuilder<T> withPlaceholder(int resId, RequestBuilder<T> request) {
        return request.placeholder(resId);
    }

    public static void loadImage(Context context, int resId, ImageView view) {
        // Sets the drawable at once on the calling thread, without going through Glide.
        view.setImageDrawable(ContextCompat.getDrawable(context, resId));
    }

    public static Bundle createBundle(String key, String value) {
        Bundle bundle = new Bundle();
        bundle.putString(key, value);
        return bundle;
    }

    /**
     * Only the context of parent is used; the view is attached to root only when attach is true.
     */
    public static View inflate(ViewGroup parent, int layout, ViewGroup root, boolean attach) {
        return LayoutInflater.from(parent.getContext()).inflate(layout, root, attach);
    }
}
