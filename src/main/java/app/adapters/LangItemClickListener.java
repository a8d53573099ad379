/*
 * Handles a tap on a LanguageAdapter row by making that row's language the single selected one and
 * redrawing the list.
 */
package app.adapters;

import android.view.View;

public class LangItemClickListener implements View.OnClickListener {

    public final LanguageAdapter.LanguageHolder holder;

    public LangItemClickListener(LanguageAdapter.LanguageHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        String selectedLang = holder.adapter.languages.get(holder.getAdapterPosition());
        // A tap on the language already selected changes nothing, so the selection can never be
        // cleared; any other tap rebinds every row so the old check mark goes away. Only the
        // adapter's field changes here.
        if (!holder.adapter.selectedLanguage.equals(selectedLang)){
            holder.adapter.selectedLanguage = selectedLang;
            holder.adapter.notifyDataSetChanged();
        }
    }
}
