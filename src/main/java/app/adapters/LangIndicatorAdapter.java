/*
 * Draws a row of language tabs, where the entry "all" shows a localized label and every other code
 * shows its language name. Only the tab at selectedIndex gets the highlight background. Tapping a
 * tab moves the highlight and turns the discover fragment's view pager to the same position, so
 * the tab list and the pager pages must be in the same order.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.fragment.discover.IndicatorListener;

import java.util.ArrayList;
import java.util.Locale;

import live.vego.me.R;

public class LangIndicatorAdapter extends RecyclerView.Adapter {
    public Context context;
    public ArrayList<String> languages;
    /**
     * Defaults to 0, so the first tab starts highlighted; it holds a position, not a language
     * code.
     */
    public int selectedIndex;
    /**
     * Must really be an IndicatorListener, because clicks cast it to reach the pager.
     */
    public LangSelectListener listener;


    // Constructor
    public LangIndicatorAdapter(Context context , ArrayList<String> languages , LangSelectListener listener)
    {
        this.languages = languages;
        this.context = context;
        this.listener = listener;
    }


    /**
     * ViewHolder Class
     */
    public class LangIndicatorHolder extends RecyclerView.ViewHolder{

        public TextView indicatorText;
        public LangIndicatorHolder(@NonNull View itemView) {
            super(itemView);

            indicatorText = itemView.findViewById(R.id.agentLang_indicatorText);
            indicatorText.setOnClickListener(this::onItemClick);
        }


        public final void onItemClick(View view)
        {
            // Both the old and new positions are refreshed so the old tab loses its background and
            // the new one gains it; tapping the tab that is already selected just refreshes that
            // tab twice.
            int selected = getAdapterPosition();
            int prev = selectedIndex;
            selectedIndex = selected;
            LangIndicatorAdapter.this.notifyItemChanged(prev);
            LangIndicatorAdapter.this.notifyItemChanged(selectedIndex);
            // the listener is the discover page's indicator: move its pager to the tapped language
            ((IndicatorListener) listener).fragment.viewPager.setCurrentItem(getAdapterPosition());
        }
    }

    @Override
    public int getItemCount() {
        return this.languages.size();
    }

    /**
     * On Item Bind for indicator
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        LangIndicatorHolder indicatorHolder = (LangIndicatorHolder)holder;

        // Codes other than "all" are named in the device's default language, e.g. "fr" shows
        // "French" on an English device.
        String itemText =  this.languages.get(position).equals("all") ? this.context.getResources().getString(R.string.all) : new Locale(this.languages.get(position) , "").getDisplayLanguage();
        if (selectedIndex == position){
            indicatorHolder.indicatorText.setBackground(context.getResources().getDrawable(R.drawable.background_agent_indicator_lang));
        }else{
            // Cleared explicitly because a recycled holder may still carry the highlight.
            indicatorHolder.indicatorText.setBackground((null));
        }
        indicatorHolder.indicatorText.setText(itemText);
    }

    /**
     * On Creating holder
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.agents_lang_indicator_item ,parent ,false);
        return new LangIndicatorHolder(v);
    }

    /**
     * Declares no methods; clicks reach the pager only through the IndicatorListener cast.
     */
    public interface LangSelectListener {
    }
}
