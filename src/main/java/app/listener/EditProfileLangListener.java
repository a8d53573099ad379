/*
 * Applies the server's reply to a language update on the edit-profile screen. The update counts as
 * successful only when success is true and a non-empty langs array comes back. In that case the
 * current user's languages are replaced, the language text is refreshed and a confirmation toast
 * shows. Otherwise a check-selected-languages toast shows.
 */
package app.listener;

import android.widget.Toast;

import app.util.SharedHelpers;
import app.util.AppUtils;

import com.android.volley.Response;

import live.vego.me.Activites.EditProfileActivity;
import live.vego.me.Activites.SplashActivity;
import live.vego.me.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Callback for the "update languages" network call.
 */
public class EditProfileLangListener implements Response.Listener {

    public final EditProfileActivity activity;

    public EditProfileLangListener(EditProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Object response) {
        JSONObject jsonResponse = (JSONObject) response;

        JSONArray langsArr = jsonResponse.optJSONArray("langs");

        boolean success = jsonResponse.optBoolean("success", false);

        if (success && langsArr != null && langsArr.length() > 0) {
            SplashActivity.currentUser.setLanguages(langsArr);
            EditProfileActivity.refreshLanguageText(activity);
            AppUtils.showToast(activity, activity.getString(R.string.langChanged));
        } else {
            SharedHelpers.showToast(activity, R.string.checkLangsSelected, activity, Toast.LENGTH_SHORT);
        }

        // Dismissed after both branches, so the progress dialog closes whatever the reply
        // contained.
        activity.progressDialog.dismiss();
    }
}
