/*
 * Shows the private-call layout with no further logic; back uses the default handling, which
 * closes the screen.
 */
package live.vego.me.Activites;

import android.os.Bundle;

import app.listener.BaseLocalizedActivity;

import live.vego.me.R;

public class PrivateCall extends BaseLocalizedActivity {

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_private_call);
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
  }
}
