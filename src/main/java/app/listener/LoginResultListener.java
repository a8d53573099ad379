package app.listener;

import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginResult;

import live.vego.me.Activites.LoginActivity;

import org.json.JSONObject;

/**
 * Holds the login callback and the result object passed in; once the profile request completes,
 * the Facebook access token goes on to the register request.
 */
public class LoginResultListener implements GraphRequest.GraphJSONObjectCallback {
	public final LoginActivity.Callback callback;
	public final LoginResult result;

	public LoginResultListener(LoginActivity.Callback callback, LoginResult result) {
		this.callback = callback;
		this.result = result;
	}

	@Override
	public void onCompleted(JSONObject object, GraphResponse response) {
		// Type 2 marks a Facebook login, next to 0 for the device and 1 for Google.
		LoginActivity.loginWithToken(callback.activity, 2, result.getAccessToken().getToken());
	}
}
