/*
 * Handles the profile response on JoinAgencyActivity. When the response carries "data", the user
 * already belongs to an agency: it toasts either the active message or the waiting message and
 * finishes the screen. In every case it then copies views from activity.binding into the
 * activity's fields and attaches the click handlers. JoinAgencySubmitListener and
 * JoinAgencySuccessListener read those fields, so this wiring has to run before the agent code can
 * be submitted.
 */
package app.listener;

import android.widget.Toast;

import com.android.volley.Response;

import live.vego.me.Activites.JoinAgencyActivity;
import live.vego.me.R;

import org.json.JSONObject;

public class JoinAgencyProfileListener implements Response.Listener {

    public final JoinAgencyActivity activity;

    public JoinAgencyProfileListener(JoinAgencyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Object jsonObject) {
        JSONObject response = (JSONObject) jsonObject;
        // The dialog closes before the data is checked, so it closes even when "data" is absent.
        activity.loadingDialog.dismiss();
        JSONObject data = response.optJSONObject("data");
        if (data != null) {
            // optInt gives 0 for a missing key, which shows the waiting message.
            if (data.optInt("isActive") > 0) {
                Toast.makeText(activity, activity.getResources().getString(R.string.you_are_anchors_in),
                        Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(activity, activity.getResources().getString(R.string.your_agent_waiting), Toast.LENGTH_SHORT).show();
            }
            // finish() does not return from this method, so the wiring below still runs.
            activity.finish();
        }
        // Without data the user has no agency yet, and this wiring makes the join form usable.
        activity.backBtn = activity.binding.backBtn;
        activity.backBtn.setOnClickListener(this.activity::onBackClick);

        activity.agencyCodeInput = this.activity.binding.agentCodeEdittext;
        activity.getAgentBtn = activity.binding.getAgentBtn;

        activity.agencyLayout = this.activity.binding.agencyLayout;
        activity.errorLayout = this.activity.binding.errorLayout;
        activity.agencyNameText = this.activity.binding.agencyNameText;

        activity.nameText = this.activity.binding.fullnameText;
        activity.nameText.setOnClickListener(this.activity::onNameClick);

        activity.phoneText = this.activity.binding.phoneNumberText;
        activity.phoneText.setOnClickListener(this.activity::onPhoneClick);

        activity.checkBoxBtn = this.activity.binding.checkBoxBtn;
        activity.checkBoxBtn.setOnClickListener(this.activity::onConfirmClick);

        activity.joinBtn = this.activity.binding.joinBtn;
        activity.joinBtn.setOnClickListener(this.activity::onSubmitClick);

        activity.identifyCardBtn = this.activity.binding.identifyCardBtn;
        activity.identifyCardBtn.setOnClickListener(this.activity::onImageClick);

        activity.idCardImage = this.activity.binding.identifyCardImage;
        // Pressing this button looks up the agency code entered in agencyCodeInput.
        activity.getAgentBtn.setOnClickListener(new JoinAgencySubmitListener(this.activity));
    }
}
