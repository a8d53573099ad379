/*
 * Bottom-anchored language picker that copies the current user's language codes and shows that
 * copy in a list through LanguageSelectAdapter. The OK button is handled by
 * ConfirmDialogClickListener, which receives this dialog. The close button only dismisses, with no
 * callback, so the user's own list is left as it was.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.LanguageSelectAdapter;

import java.util.ArrayList;

import live.vego.me.Activites.SplashActivity;
import live.vego.me.R;

public class LangSelectDialog extends Dialog {

    public final Context context;
    public final LangSelectListener listener;
    /**
     * Working copy shared by the adapter and the confirm handler;
     * LangSelectListener.onLanguagesSelected takes a list of the same type.
     */
    public final ArrayList<String> languages;
    public View okButton;
    public View closeButton;
    public RecyclerView recyclerView;

    public LangSelectDialog(@NonNull Context context, LangSelectListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.lang_select_dialog);
        getWindow().getAttributes().windowAnimations = R.style.fadFromBottomAnim;
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Full width and content height; with the BOTTOM gravity set below, the dialog shows as a
        // strip along the bottom edge.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setCancelable(true);
        getWindow().setGravity(Gravity.BOTTOM);
        // A copy is taken so the adapter can change the selection without touching currentUser
        // until confirmation. It throws if currentUser or its language code list is null.
        languages = new ArrayList<>(SplashActivity.currentUser.languageCodes);
        closeButton = findViewById(R.id.LangSelect_closeImg);
        closeButton.setOnClickListener(v -> dismiss());
        recyclerView = findViewById(R.id.LangSelect_recyclerview);
        okButton = findViewById(R.id.LangSelect_okeyBtn);
        // The adapter receives this same list object and not another copy, so whatever it stores
        // there is what is read back through languages.
        LanguageSelectAdapter adapter = new LanguageSelectAdapter(this.context, 3, languages);
        recyclerView.setLayoutManager(new LinearLayoutManager(this.context));
        recyclerView.setAdapter(adapter);
        okButton.setOnClickListener(new ConfirmDialogClickListener(this));
    }

    public interface LangSelectListener {

        void onLanguagesSelected(ArrayList<String> languages);

    }
}
