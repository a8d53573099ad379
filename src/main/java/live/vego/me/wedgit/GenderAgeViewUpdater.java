/*
 * Runnable that applies a gender and an age to a GenderAgeView's background, icon and text when
 * run.
 */
package live.vego.me.wedgit;

import android.view.View;

import live.vego.me.R;

public class GenderAgeViewUpdater implements Runnable{

    public final GenderAgeView genderAgeView;
    public final String gender;
    public final int age;

    public GenderAgeViewUpdater(GenderAgeView genderAgeView, String gender, int age){
        this.genderAgeView = genderAgeView;
        this.gender = gender;
        this.age = age;
    }

    @Override
    public void run() {
        // Exact, case-sensitive match: only "female" gets the pink style, and any other string
        // ("Female", "male") gets the blue one; a null gender throws.
        if (gender.equals("female")) {
            genderAgeView.layout.setBackgroundResource(R.drawable.background_pink_gender);
            genderAgeView.genderIcon.setImageDrawable(genderAgeView.getResources().getDrawable(R.drawable.ic_female_white));
        } else {
            genderAgeView.layout.setBackgroundResource(R.drawable.background_blue_gender);
            genderAgeView.genderIcon.setImageDrawable(genderAgeView.getResources().getDrawable(R.drawable.ic_male_white));
        }
        // An age above zero replaces the icon with the number, so 25 shows "25"; 0 or a negative
        // value shows the icon instead.
        if (age > 0) {
            genderAgeView.genderIcon.setVisibility(View.GONE);
            genderAgeView.ageText.setText(String.valueOf(age));
            genderAgeView.ageText.setVisibility(View.VISIBLE);
        } else {
            genderAgeView.ageText.setVisibility(View.GONE);
            genderAgeView.genderIcon.setVisibility(View.VISIBLE);
        }
    }

}
