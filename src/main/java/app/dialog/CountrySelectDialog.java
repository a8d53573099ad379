/*
 * Builds a full-width untitled window pinned to the bottom of the screen, with a close button and
 * a vertical country list from CountryListAdapter. The constructor passes the current code,
 * lower-cased, and its own onCountrySelected as the adapter's pick callback. That method dismisses
 * the sheet and only then forwards the code to the caller's listener.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.CountryListAdapter;

import live.vego.me.R;

/**
 * Bottom sheet listing every country, the current one first. A pick closes the sheet and is
 * handed to the listener.
 */
public class CountrySelectDialog extends Dialog {
    public final Activity activity;
    public final CountryListAdapter.CountrySelectListener listener;
    public View closeButton;
    public RecyclerView recyclerView;

    /**
     * A null code reaches the adapter as an empty string, so toLowerCase is never called on null.
     */
    public CountrySelectDialog(Activity activity, String code, CountryListAdapter.CountrySelectListener listener) {
        super(activity);
        this.activity = activity;
        this.listener = listener;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.country_select_dialog);
        getWindow().getAttributes().windowAnimations = R.style.fadFromBottomAnim;
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setCancelable(true);
        // Together with the match-parent width, bottom gravity makes the sheet span the screen at
        // its lower edge, matching the from-bottom animation.
        getWindow().setGravity(Gravity.BOTTOM);
        closeButton = findViewById(R.id.CountrySelect_closeImg);
        closeButton.setOnClickListener(v -> dismiss());
        recyclerView = findViewById(R.id.CountrySelect_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        // The adapter matches lower-case codes only.
        recyclerView.setAdapter(new CountryListAdapter(activity, code == null ? "" : code.toLowerCase(), this::onCountrySelected));
    }

    /**
     * Dismisses before notifying, so the sheet is already closing when the listener acts on the
     * chosen code.
     */
    public final void onCountrySelected(String countryCode) {
        dismiss();
        listener.onCountrySelected(countryCode);
    }
}
