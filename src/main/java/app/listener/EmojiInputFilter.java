/*
 * Input filter that blocks a whole insertion when any single character in it matches the pattern.
 */
package app.listener;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import live.vego.me.Activites.VisitorLogin;

public class EmojiInputFilter implements InputFilter {

    public final VisitorLogin login;

    public EmojiInputFilter(VisitorLogin login) {
        this.login = login;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Recompiled on each call. Each character is tested alone, so a surrogate half of an emoji
        // matches \p{C}.
        Pattern pattern = Pattern.compile("[1234567890!=\u20ac\u00a3\u00a5\u20a9:\u061b\u061f@#$%^&*)(.+/\u064e\u064b\u064f\u064c\u2018\u00f7\u00d7\u0650\u064d][\u0644\u0623\u0640\u060c/~\u0652}{\u0622\u2019,.-]*|[\\p{C}\\p{So}\ufe00-\ufe0f\\x{E0100}-\\x{E01EF}]+");
        for (int i = start; i < end; i++) {
            String c = String.valueOf(source.charAt(i));
            Matcher m = pattern.matcher(c);
            if (m.matches()) {
                // Example: typing "a1" drops both characters, because "1" matches and "" replaces
                // the whole insertion.
                return "";
            }
        }
        // Returning null keeps the input unchanged.
        return null;
    }
}
