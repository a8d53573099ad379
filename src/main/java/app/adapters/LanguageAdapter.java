/*
 * Lists language codes with a checked box on the one equal to selectedLanguage, and the literal
 * entry "default" stands for following the phone language. Every bind attaches a
 * LangItemClickListener to the row, which updates selectedLanguage and rebinds the list. Whoever
 * needs the choice reads it from that public field.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.util.AppUtils;

import java.util.ArrayList;
import java.util.Locale;

import live.vego.me.R;

/**
 * Single-choice language list; selectedLanguage starts from the saved app language for this
 * context.
 */
public class LanguageAdapter extends RecyclerView.Adapter{
    public final Context context;
    public final ArrayList<String> languages;
    public String selectedLanguage;

    // ctor
    public LanguageAdapter(Context ctx , ArrayList<String> langs){
        this.context = ctx;
        this.languages = langs;
        // isEmpty is called on the result directly, so getAppLang must not return null here.
        this.selectedLanguage = AppUtils.getAppLang(ctx);
        // The "default" entry is saved as an empty string, so it is mapped back here.
        if (this.selectedLanguage.isEmpty()) this.selectedLanguage = "default";
    }

    @Override
    public int getItemCount() {
        return this.languages.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        LanguageHolder languageHolder = (LanguageHolder)holder;
        String lang = this.languages.get(languageHolder.getAdapterPosition());
        if (!lang.equals("default")){
            // Each language is named in its own language, e.g. "de" shows "Deutsch" whatever the
            // device locale.
            String title = new Locale(lang, "").getDisplayLanguage(new Locale(lang, ""));
            languageHolder.nameText.setText(title);
        }else{
            languageHolder.nameText.setText(this.context.getString(R.string.phone_lang));
        }

        // Plain string equality with the list entry, so codes in languages must match the saved
        // form exactly, case included.
        if (selectedLanguage.equals(lang)){
            languageHolder.checkImage.setImageDrawable(this.context.getDrawable(R.drawable.ic_check_box_checked_green));
        }else{
            languageHolder.checkImage.setImageDrawable(this.context.getDrawable(R.drawable.ic_check_box_unchecked_gray));
        }

        languageHolder.itemLayout.setOnClickListener(new LangItemClickListener(languageHolder));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.lang_list_view_item ,parent ,false);
        return new LanguageHolder(v);
    }


    /**
     * Holder for language Item
     */
    public class LanguageHolder extends RecyclerView.ViewHolder{
        public TextView nameText;
        public ImageView checkImage;
        public View itemLayout;
        // owning adapter, read by the item click listener
        final LanguageAdapter adapter = LanguageAdapter.this;
        public LanguageHolder(@NonNull View itemView) {
            super(itemView);

            nameText        = itemView.findViewById(R.id.langItem_textview);
            checkImage      = itemView.findViewById(R.id.langItem_imgView);
            itemLayout      = itemView.findViewById(R.id.langItem_layout);
        }
    }
}
