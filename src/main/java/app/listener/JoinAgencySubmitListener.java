/*
 * Click handler that looks up an agency by the code typed into agencyCodeInput. An empty code
 * focuses the field and shows a toast. Any other code is posted as {"code": ...} to
 * Api.getAgencyDataAction, with JoinAgencySuccessListener and JoinAgencyErrorListener handling the
 * reply. The loading dialog is shown just before the request is queued.
 */
package app.listener;

import android.view.View;
import android.widget.Toast;

import app.net.request.ApiJsonRequest;
import app.net.request.RequestQueueProvider;

import com.android.volley.Request;

import live.vego.me.Activites.JoinAgencyActivity;
import live.vego.me.R;
import live.vego.me.utils.volley.Api;

import org.json.JSONException;
import org.json.JSONObject;

public class JoinAgencySubmitListener implements View.OnClickListener {
    public final JoinAgencyActivity activity;

    public JoinAgencySubmitListener(JoinAgencyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Stored on the activity as typed, without trimming, so a code of only spaces is sent.
        activity.agencyCode = activity.agencyCodeInput.getText().toString();
        // Returns without sending anything, so no dialog opens.
        if (activity.agencyCode.isEmpty()) {
            activity.agencyCodeInput.requestFocus();
            Toast.makeText(activity, activity.getResources()
                    .getString(R.string.fillAgentCode), Toast.LENGTH_SHORT).show();
        } else {
            JSONObject params = new JSONObject();
            try {
                params.put("code", activity.agencyCode);
            } catch (JSONException e) {
                // On failure the params object stays without the code, and the request is sent
                // anyway.
                e.printStackTrace();
            }

            // Success and error both end by dismissing loadingDialog.
            ApiJsonRequest jsonRequest = new ApiJsonRequest(activity, Request.Method.POST, Api.getAgencyDataAction, params,
                    new JoinAgencySuccessListener(activity), new JoinAgencyErrorListener(activity));

            // Shown before add(), so the dialog is already open whenever a listener dismisses it.
            activity.loadingDialog.show();
            RequestQueueProvider.getRequestQueue(activity).add(jsonRequest);
        }
    }
}
