/*
 * Lets the user pick up to maxSelection of their own languages, taken from the signed-in user held
 * by SplashActivity. The constructor builds the display order with the chosen languages first.
 * Binding names each language in itself with a check box, and gives each row a
 * ToggleLangClickListener that adds or removes its code in selectedLanguages. selectedLanguages is
 * the caller's own list, so the caller sees every change.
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

import java.util.ArrayList;
import java.util.Locale;

import live.vego.me.Activites.SplashActivity;
import live.vego.me.R;

public class LanguageSelectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    public final Context context;
    /**
     * The same list object the caller passed in; toggles change it in place.
     */
    public ArrayList<String> selectedLanguages;
    public final int maxSelection;
    /**
     * Built once in the constructor; later selection changes do not reorder it.
     */
    public ArrayList<String> displayedLanguages = new ArrayList<String>();

    // ctor
    public LanguageSelectAdapter(Context ctx , int maxSelection ,ArrayList<String> selectedLangs){
        this.context = ctx;
        this.maxSelection = maxSelection;
        this.selectedLanguages = selectedLangs;

        // reorder langs
        for (int i = 0; i < SplashActivity.currentUser.languages.size(); i++) {
            // Codes are lowercased before matching, so selectedLangs must hold lowercase codes to
            // count as selected.
            String lang = SplashActivity.currentUser.languages.get(i).toLowerCase();
            if (selectedLangs.contains(lang)){
                // Inserting at index 0 reverses the selected entries: user languages [en, fr, de]
                // with fr and de selected give [de, fr, en].
                displayedLanguages.add(0 , lang);
            }else{
                displayedLanguages.add(lang);
            }
        }
        // reorder langs // END
    }

    @Override
    public int getItemCount() {
        return this.displayedLanguages.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        LanguageSelectHolder languageHolder = (LanguageSelectHolder)holder;
        String lang = this.displayedLanguages.get(languageHolder.getAdapterPosition());
        Locale locale = new Locale(lang ,"");
        String title = locale.getDisplayLanguage(locale);
        languageHolder.nameText.setText(title);

        // The check state is worked out again from selectedLanguages on every bind, so
        // notifyItemChanged after a toggle is enough to update the box.
        if (this.selectedLanguages.indexOf(this.displayedLanguages.get(languageHolder.getAdapterPosition())) != -1){
            languageHolder.checkImage.setImageDrawable(this.context.getDrawable(R.drawable.ic_check_box_checked_green));
        }else{
            languageHolder.checkImage.setImageDrawable(this.context.getDrawable(R.drawable.ic_check_box_unchecked_gray));
        }

        // The listener keeps the holder, for its current position, and the code bound now.
        languageHolder.itemLayout.setOnClickListener(new ToggleLangClickListener(languageHolder , lang));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.lang_list_view_item ,parent ,false);
        return new LanguageSelectHolder(v);
    }


    /**
     * Holder for language Item
     */
    public class LanguageSelectHolder extends RecyclerView.ViewHolder{
        public TextView nameText;
        public ImageView checkImage;
        public View itemLayout;
        // owning adapter, read by the item click listener
        final LanguageSelectAdapter adapter = LanguageSelectAdapter.this;
        public LanguageSelectHolder(@NonNull View itemView) {
            super(itemView);

            nameText        = itemView.findViewById(R.id.langItem_textview);
            checkImage      = itemView.findViewById(R.id.langItem_imgView);
            itemLayout      = itemView.findViewById(R.id.langItem_layout);
        }
    }
}
