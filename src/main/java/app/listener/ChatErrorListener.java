package app.listener;

import c.b.d.l;

import com.android.volley.VolleyError;

import d.a.a.e_2;

import live.vego.me.Activites.ChatActivity;
import live.vego.me.R;

public class ChatErrorListener implements l.a_2 {
	public final ChatActivity activity;

	public ChatErrorListener(ChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public void a(VolleyError error) {
		// Dismisses the loading dialog and shows a connection message for any Volley error,
		// whatever its cause.
		activity.loadingDialog.dismiss();
		error.printStackTrace();
		e_2.b(activity,
			activity.getString(R.string.checkInternetConnection), 0).show();
	}
}
