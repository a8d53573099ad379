/*
 * Badge that shows a gender-colored background with either a gender icon or the age. setGenderAge
 * queues a GenderAgeViewUpdater on this view, which styles the layout and its two children.
 */
package live.vego.me.wedgit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import live.vego.me.R;

public class GenderAgeView extends FrameLayout {

    public ImageView genderIcon;
    public TextView ageText;
    public LinearLayout layout;

    public GenderAgeView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        View view = inflate(getContext(), R.layout.item_gender_and_age_view, null);
        layout = view.findViewById(R.id.GenderAndAge_layout);
        // Child 0 of GenderAndAge_layout must be the ImageView and child 1 the TextView.
        genderIcon = (ImageView) layout.getChildAt(0);
        ageText = (TextView) layout.getChildAt(1);
        addView(view);

    }

    public void setGenderAge(String gender, int age) {
        // post() runs the update later on the UI thread through the view's queue.
        post(new GenderAgeViewUpdater( this, gender, age));
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
    }

}
