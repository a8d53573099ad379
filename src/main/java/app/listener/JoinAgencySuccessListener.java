/*
 * Handles the agency lookup result on JoinAgencyActivity. When "data" is present, it shows the
 * agency's fullname and resets the join form: name, phone, real name, ID card image and bitmap,
 * and the agreement flag with its unchecked icon. It then reveals the agency layout. Without data,
 * it hides the agency layout and shows the error layout.
 */
package app.listener;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.android.volley.Response;

import live.vego.me.Activites.JoinAgencyActivity;
import live.vego.me.R;

import org.json.JSONObject;

public class JoinAgencySuccessListener implements Response.Listener {
    public final JoinAgencyActivity activity;

    public JoinAgencySuccessListener(JoinAgencyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Object jsonObject) {
        JSONObject response = (JSONObject) jsonObject;
        // Closed before branching, so it closes on both outcomes.
        activity.loadingDialog.dismiss();
        JSONObject data = response.optJSONObject("data");
        if (data != null) {
            // optString gives "" when "fullname" is missing, which leaves the name blank.
            activity.agencyName = data.optString("fullname");

            activity.errorLayout.setVisibility(View.GONE);
            activity.agencyNameText.setText(activity.agencyName);

            // Cleared so that a newly found agency starts with an empty form.
            activity.nameText.setText("");
            activity.phoneText.setText("");

            activity.phoneNumber = "";
            activity.realName = "";

            activity.idCardImage.setImageDrawable(null);
            activity.idCardBitmap = null;

            // Kept in step with the unchecked icon set below.
            activity.agreed = false;

            Drawable uncheckedIcon = activity.getResources()
                    .getDrawable(R.drawable.ic_check_box_unchecked_gray);
            activity.checkBoxBtn.setImageDrawable(uncheckedIcon);

            activity.agencyLayout.setVisibility(View.VISIBLE);
        } else {
            activity.agencyLayout.setVisibility(View.GONE);
            // The error layout replaces the agency form for an unknown code.
            activity.errorLayout.setVisibility(View.VISIBLE);
        }
    }
}
