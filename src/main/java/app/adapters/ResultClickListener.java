/*
 * Returns the tapped avatar's URL to the activity that started the picker, as a "result" extra
 * with RESULT_OK, then finishes the picker. host.context must be an Activity for the casts to
 * succeed.
 */
package app.adapters;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

public class ResultClickListener implements View.OnClickListener {

    public final AvatarAdapter host;
    public final String result;

    public ResultClickListener(final AvatarAdapter host, final String result) {
        this.host = host;
        this.result = result;
    }

    @Override
    public void onClick(View view) {
        Intent i = new Intent();
        i.putExtra("result", result);
        ((Activity)host.context).setResult(Activity.RESULT_OK, i);
        ((Activity)host.context).finish();
    }
}
