/*
 * Shows the signed-in user's coin balance above a vertical list of purchasable items driven by
 * ChargeSkuAdapter. It depends on SplashActivity.currentUser being set; without it the screen
 * closes before any view is wired. The billingHelper connection exposed by the adapter is ended
 * when the screen is destroyed.
 */
package live.vego.me.Activites;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.ChargeSkuAdapter;
import app.listener.BaseLocalizedActivity;

import live.vego.me.R;
import live.vego.me.wedgit.BackBtn;

public class ChargeActivity extends BaseLocalizedActivity {

    public BackBtn backBtn;
    public TextView coinsText;
    public LinearLayout mainViewLayout;
    public RecyclerView recyclerView;
    public ChargeSkuAdapter adapter;

    @Override
    public void onBackPressed() {
        // System back is routed through the dispatcher instead of calling finish directly, so any
        // registered back callbacks get to handle it first.
        getOnBackPressedDispatcher().onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charge);

        if(SplashActivity.currentUser == null){
            finish();
            return;
        }

        backBtn = findViewById(R.id.ChargeActivity_backBtn);
        backBtn.setOnClickListener(v -> finish());
        coinsText = findViewById(R.id.ChargeActivity_coinsText);
        // The balance is read once here; nothing in this class refreshes it later, including
        // onResume.
        coinsText.setText(String.valueOf(SplashActivity.currentUser.charge));
        mainViewLayout = findViewById(R.id.ChargeActivity_mainViewLayout);
        mainViewLayout.setVisibility(View.VISIBLE);

        recyclerView = findViewById(R.id.ChargeActivity_recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL,false));
        adapter = new ChargeSkuAdapter(this);
        recyclerView.setAdapter(adapter);

    }

    @Override
    public void onResume() {
        super.onResume();

    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        // the adapter is never created when the activity finishes early without a user
        if (adapter != null) {
            adapter.billingHelper.endConnection();
        }
    }
}
