package app.listener;

import c.d.f0.w;
import c.d.l;

import live.vego.me.Activites.LoginActivity;

/**
 * Holds the login callback and the result object passed in. No methods are overridden here.
 */
public class LoginResultListener implements l.e_2 {
	public final LoginActivity.Callback loginActivity;
	public final w result;

	public LoginResultListener(LoginActivity.Callback loginActivity, w result) {
		this.loginActivity = loginActivity;
		this.result = result;
	}
}
