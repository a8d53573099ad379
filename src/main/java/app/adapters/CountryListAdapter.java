/*
 * Lists every ISO country code known to Locale, lowercased, with the given code first. Each row
 * shows the country's name in the device language and a flag loaded with Glide from
 * App.getFlagUrl, and the top row is tinted. Tapping a row passes its code to the
 * CountrySelectListener.
 */
package app.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Locale;

import live.vego.me.App;
import live.vego.me.R;

public class CountryListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final CountrySelectListener listener;
    public final Context context;
    public ArrayList<String> countries = new ArrayList<>();

    /**
     * cCode only matches when given as a lowercase two-letter code; with "fr", that entry lands at
     * index 0 and the rest keep Locale's order. If nothing matches, the first ISO code stays on
     * top and still gets the tint.
     */
    public CountryListAdapter(Context context, String cCode, CountrySelectListener listener) {
        this.context = context;
        this.listener = listener;
        String[] isoCountries = Locale.getISOCountries();
        // the given country code is moved to the top of the list
        for (String country : isoCountries) {
            country = country.toLowerCase(Locale.ROOT);
            if (country.equals(cCode))
                countries.add(0, country);
            else
                countries.add(country);
        }
    }

    @Override
    public int getItemCount() {
        return countries.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        CountryViewHolder countryHolder = (CountryViewHolder) holder;
        String countryCode = countries.get(position);
        // This Locale has an empty language and the code as its region. getCountry returns the
        // region in upper case, so it is lowercased again before building the flag URL.
        Locale locale = new Locale("", countryCode);
        countryHolder.countryName.setText(locale.getDisplayCountry());
        com.bumptech.glide.Glide.with(context).load(App.getFlagUrl(locale.getCountry().toLowerCase(Locale.ROOT))).into(countryHolder.flagImg);
        // The background is set in both branches because holders are recycled; only the top row
        // gets red_alpha_10.
        if (countryHolder.getAdapterPosition() == 0) {
            countryHolder.container.setBackgroundColor(context.getResources().getColor(R.color.red_alpha_10));
        } else
            countryHolder.container.setBackgroundColor(context.getResources().getColor(R.color.white));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = app.util.SharedHelpers.inflate(parent,  R.layout.country_list_view_item,parent,false);
        return new CountryViewHolder(view);
    }


    public interface CountrySelectListener {
        void onCountrySelected(String countryCode);
    }

    public class CountryViewHolder extends RecyclerView.ViewHolder {

        private final CountryListAdapter adapter;
        public TextView countryName;
        public ImageView flagImg;
        public LinearLayout container;


        public CountryViewHolder(View itemView) {
            super(itemView);
            adapter = CountryListAdapter.this;
            countryName = (itemView.findViewById(R.id.countryItem_textview));
            flagImg = itemView.findViewById(R.id.countryItem_imgView);
            container = itemView.findViewById(R.id.countryITem_layout);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The code is looked up by the row's position at the moment of the tap, not
                    // when the holder was created.
                    adapter.listener.onCountrySelected(adapter.countries.get(getAdapterPosition()).toLowerCase());
                }
            });

        }

    }
}
