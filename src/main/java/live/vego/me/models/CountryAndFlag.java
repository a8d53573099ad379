/*
 * A FrameLayout that shows a flag image next to a country name. setCountry loads the flag URL
 * through Glide with a placeholder and sets the name for the given country code, shown in the
 * device's default locale.
 */
package live.vego.me.models;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.util.SharedHelpers;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import java.util.Locale;

import live.vego.me.R;

public class CountryAndFlag extends FrameLayout {
    public ImageView flagImg;
    public TextView countryView;
    public Context context;

    public CountryAndFlag(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // The row is inflated without a parent and then added; its children are found by position,
        // so index 0 must be an ImageView and index 1 a TextView, or the casts fail.
        View view = inflate(getContext(), R.layout.item_country_and_flag, null);
        LinearLayout linearLayout = view.findViewById(R.id.CountryAndFlag_layout);
        flagImg = (ImageView) linearLayout.getChildAt(0);
        countryView = (TextView) linearLayout.getChildAt(1);
        addView(view);
    }

    public void setCountry(String country, String flagUrl) {

        // The context must be an Activity or the cast throws; the early return avoids Glide.with
        // on a destroyed activity, which Glide rejects with an exception.
        if(((Activity)context).isDestroyed())
            return;
        RequestBuilder<Drawable> glide = Glide.with(context).asDrawable();
        glide = glide.load(flagUrl);
        SharedHelpers.withPlaceholder(R.drawable.icon_placeholder_img, glide)
                .into(flagImg);

        // An empty language with a region code yields the region's display name; for example, "FR"
        // shows "France" in an English locale.
        Locale loc = new Locale("", country);
        countryView.setText(loc.getDisplayCountry());

    }
}
