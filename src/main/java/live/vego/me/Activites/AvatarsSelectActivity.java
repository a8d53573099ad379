/*
 * Shows a four-column grid backed by AvatarAdapter and fills it from one GET request to
 * Api.AVATARS. Its response and error listeners are built with this activity. Leaving through the
 * system back key or the header back button both end with RESULT_CANCELED.
 */
package live.vego.me.Activites;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.AvatarAdapter;
import app.dialog.LoadingDialog;
import app.listener.AvatarsLoadResponseListener;
import app.listener.AvatarsVolleyErrorListener;
import app.listener.BaseLocalizedActivity;
import app.net.request.ApiJsonRequest;
import app.net.request.RequestQueueProvider;

import com.android.volley.Request;
import com.android.volley.RequestQueue;

import live.vego.me.App;
import live.vego.me.R;
import live.vego.me.utils.volley.Api;

public class AvatarsSelectActivity extends BaseLocalizedActivity {
    public RecyclerView avatarRecycler;
    public AvatarAdapter avatarAdapter;
    public LoadingDialog progressDialog;

    @Override
    public void onBackPressed() {
        // Both exits return an empty Intent rather than null, so a caller reading the result gets
        // non-null data on cancel.
        setResult(Activity.RESULT_CANCELED, new Intent());
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_avatars_select);

        progressDialog = new LoadingDialog(this);

        ImageView backBtn = findViewById(R.id.header_backBtn);
        TextView titleText = findViewById(R.id.header_titleText);
        titleText.setText(getResources().getString(R.string.select_an_image));
        backBtn.setOnClickListener(this::onBackClicked);

        // In right-to-left layouts the back icon is swapped for the right-pointing arrow.
        if (App.isRtl(this)) {
            backBtn.setImageResource(R.drawable.ic_right_arrow);
        }

        avatarRecycler = findViewById(R.id.AvatarSelect_RecyclerView);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 4);

        avatarRecycler.setLayoutManager(layoutManager);
        // Fixed size lets the RecyclerView skip re-measuring itself when the adapter contents
        // change.
        avatarRecycler.setHasFixedSize(true);

        avatarAdapter = new AvatarAdapter(this);
        avatarRecycler.setAdapter(avatarAdapter);

        // The loading dialog is shown before the GET request (no body). Its listeners
        // receive this activity so they can fill the adapter and close the dialog.
        progressDialog.show();

        ApiJsonRequest getAllAvatars = new ApiJsonRequest(this, Request.Method.GET, Api.AVATARS,
                null, new AvatarsLoadResponseListener(this), new AvatarsVolleyErrorListener(this));
        RequestQueue requestQueue = RequestQueueProvider.getRequestQueue(this);
        requestQueue.add(getAllAvatars);
    }

    public final void onBackClicked(View v) {
        setResult(Activity.RESULT_CANCELED, new Intent());
        finish();
    }
}
