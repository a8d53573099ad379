/*
 * Volley success handler that ends agent registration. It dismisses the progress dialog, opens
 * MainActivity with the "frag" extra carried over from the incoming intent, then finishes
 * AgentRegisterActivity.
 */
package app.listener;

import android.content.Intent;

import com.android.volley.Response;

import live.vego.me.Activites.AgentRegisterActivity;
import live.vego.me.Activites.MainActivity;

import org.json.JSONObject;

public class AgentFinishListener implements Response.Listener {
    public final AgentRegisterActivity activity;

    public AgentFinishListener(AgentRegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Object jsonObject) {
        JSONObject response = (JSONObject) jsonObject;
        activity.progressDialog.dismiss();
        Intent intent = new Intent(activity, MainActivity.class);
        // Defaults to 0 when the launching intent has no "frag" extra.
        intent.putExtra("frag", activity.getIntent().getIntExtra("frag", 0));
        activity.startActivity(intent);
        // Finishing removes the registration screen from the back stack.
        activity.finish();
    }
}
