/*
 * Toggles one language in LanguageSelectAdapter's shared selection list when its row is tapped,
 * keeping between one and maxSelection entries selected. Only the tapped row is rebound, since no
 * other row's check box changes.
 */
package app.adapters;

import android.util.Log;
import android.view.View;

public class ToggleLangClickListener implements View.OnClickListener {

    public final LanguageSelectAdapter.LanguageSelectHolder holder;
    public final String langCode;

    public ToggleLangClickListener(LanguageSelectAdapter.LanguageSelectHolder holder, final String langCode) {
        this.holder = holder;
        this.langCode = langCode;
    }

    @Override
    public void onClick(View view) {
        Log.e("sssssss", String.valueOf(holder.adapter.selectedLanguages.size()));

        // An index into selectedLanguages, not a list position; -1 means the tapped language is
        // not selected.
        int selectedIndex = holder.adapter.selectedLanguages.indexOf(holder.adapter.displayedLanguages.get(holder.getAdapterPosition()));
        // Removal needs at least two selected, so the last language can never be cleared; with
        // only [en] selected, tapping en does nothing.
        if (selectedIndex != -1 && holder.adapter.selectedLanguages.size() > 1){
            // remove
            holder.adapter.selectedLanguages.remove(selectedIndex);
            holder.adapter.notifyItemChanged(holder.getAdapterPosition());
        }else if(holder.adapter.selectedLanguages.size() < holder.adapter.maxSelection && selectedIndex == -1)
        {
            // Adding happens only below the limit: with maxSelection 3 and three chosen, tapping a
            // fourth language is ignored.
            holder.adapter.selectedLanguages.add(langCode);
            holder.adapter.notifyItemChanged(holder.getAdapterPosition());
        }

    }
}
