/*
 * Volley error handler for ChatActivity. It closes the loading dialog, prints the error and shows
 * an error toast asking the user to check the connection.
 */
package app.listener;

import android.widget.Toast;

import com.android.volley.Response;

import com.android.volley.VolleyError;

import es.dmoral.toasty.Toasty;

import live.vego.me.Activites.ChatActivity;
import live.vego.me.R;

public class ChatErrorListener implements Response.ErrorListener {
	public final ChatActivity activity;

	public ChatErrorListener(ChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		// Dismissed before the toast so the screen is not left blocked.
		activity.loadingDialog.dismiss();
		error.printStackTrace();
		Toasty.error(activity,
			activity.getString(R.string.checkInternetConnection), Toast.LENGTH_SHORT).show();
	}
}
