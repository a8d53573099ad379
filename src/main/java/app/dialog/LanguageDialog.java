/*
 * Full-screen language picker: it lists the interface languages from resources with the "default"
 * entry first, and on OK compares the adapter's pick with the saved app language. A different pick
 * is saved and applied to a localized context, then the app restarts from MainActivity while the
 * hosting SettingActivity finishes; the same pick just closes the dialog.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.LanguageAdapter;

import app.util.AppUtils;

import java.util.ArrayList;

import live.vego.me.Activites.MainActivity;
import live.vego.me.Activites.SettingActivity;
import live.vego.me.R;

public class LanguageDialog extends Dialog {
    public final Context context;
    public final LanguageHost host;
    public View closeBtn, okeyBtn;
    public RecyclerView recyclerView;
    public LanguageAdapter adapter;

    public LanguageDialog(@NonNull Context context, LanguageHost host) {
        super(context);
        this.context = context;
        this.host = host;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.app_lang_dialog);
        getWindow().getAttributes().windowAnimations = R.style.fadFromBottomAnim;
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        setCancelable(true);
        getWindow().setGravity(Gravity.BOTTOM);
        closeBtn = findViewById(R.id.appLangDialog_closeBtn);
        closeBtn.setOnClickListener(v -> dismiss());
        recyclerView = findViewById(R.id.appLangDialog_recyclerView);

        // Each "default" entry is inserted at index 0 and the rest keep resource order, e.g. [en,
        // default, ar] becomes [default, en, ar].
        ArrayList<String> langs = new ArrayList<>();
        for (String element : this.context.getResources().getStringArray(R.array.interface_langs)) {
            if (element.equals("default"))
                langs.add(0, element);
            else
                langs.add(element);
        }
        adapter = new LanguageAdapter(this.context, langs);
        recyclerView.setLayoutManager(new LinearLayoutManager(this.context));
        recyclerView.setAdapter(adapter);

        okeyBtn = findViewById(R.id.appLangDialog_okeyBtn);
        okeyBtn.setOnClickListener(this::confirmSelection);

    }

    public void confirmSelection(View view) {
        String appLang = AppUtils.getAppLang(context);
        // The stored "" is the "default" row (as LanguageAdapter shows it), so re-picking it does
        // not restart.
        if (appLang.isEmpty())
            appLang = "default";
        if (!appLang.equals(adapter.selectedLanguage)) {
            // Store the chosen language and restart the main screen so it takes effect.
            String language = adapter.selectedLanguage;
            // The host must be a SettingActivity.LanguageDialogHost; its owner activity is used to
            // save the choice, relocalize and restart.
            SettingActivity activity = ((SettingActivity.LanguageDialogHost) host).owner;
            // The "default" row is written back as an empty string, the form the stored value
            // takes.
            if (language.equals("default"))
                language = "";
            AppUtils.savePreference(activity, "appLang", language);
            AppUtils.createLocalizedContext(activity, language);
            // MainActivity is started with the recreate extra before SettingActivity finishes, so
            // the settings screen is gone from the back stack.
            Intent intent = new Intent(activity, MainActivity.class);
            intent.putExtra("recreate", true);
            activity.startActivity(intent);
            activity.finish();
        }
        // Runs in both cases, so the dialog closes whether or not the language changed.
        dismiss();
    }

    public interface LanguageHost {
    }
}
