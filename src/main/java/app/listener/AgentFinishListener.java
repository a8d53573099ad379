package app.listener;

import android.content.Intent;

import c.b.d.l;

import live.vego.me.Activites.AgentRegisterActivity;
import live.vego.me.Activites.MainActivity;

import org.json.JSONObject;

public class AgentFinishListener implements l.b_2 {
    public final AgentRegisterActivity activity;

    public AgentFinishListener(AgentRegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(Object jsonObject) {
        JSONObject response = (JSONObject) jsonObject;
        // The response body is ignored, and any success goes to the main screen.
        activity.progressDialog.dismiss();
        Intent intent = new Intent(activity, MainActivity.class);
        // Passes the incoming "frag" value on to the main screen, defaulting to 0.
        intent.putExtra("frag", activity.getIntent().getIntExtra("frag", 0));
        activity.startActivity(intent);
        activity.finish();
    }
}
