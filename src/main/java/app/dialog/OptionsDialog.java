/*
 * Bottom menu dialog built from a list of IntLabel items: one inflated row per item, in list
 * order, each showing the label and an optional icon. Tapping a row reports its list index to
 * OptionListener and then closes the dialog; an empty list gives a dialog with no rows.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import models.IntLabel;

import java.util.ArrayList;

import live.vego.me.App;
import live.vego.me.R;

public class OptionsDialog extends Dialog {


    public OptionsDialog(@NonNull Context context, ArrayList<IntLabel> items, OptionListener listener) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.options_dialog);
        LinearLayout layout = findViewById(R.id.OptionsDialog_layout);
        getWindow().getAttributes().windowAnimations = R.style.fadFromBottomAnim;
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // context must be an Activity for this cast; the width is 90 percent of the screen, e.g.
        // 1080 px gives 972.
        int screenWidth = App.getScreenWidth((Activity) context);
        getWindow().setLayout((int) (screenWidth * 0.9), WindowManager.LayoutParams.WRAP_CONTENT);
        setCancelable(true);
        getWindow().setGravity(Gravity.BOTTOM);
        for (int i = 0; i < items.size(); i++) {
            IntLabel intLabel = items.get(i);
            final int index = i;
            // Inflating with a null parent drops the row root's XML layout params, so LinearLayout
            // applies its own defaults when the row is added.
            View view = LayoutInflater.from(getContext()).inflate(R.layout.item_option_menu, null);
            TextView textView = view.findViewById(R.id.ItemMenuOption_textView);
            ImageView imgView = view.findViewById(R.id.ItemMenuOption_imgView);
            // position is used as a drawable resource id; 0 or less leaves the row's default
            // image.
            if (intLabel.position > 0) {
                imgView.setImageDrawable(context.getResources().getDrawable(intLabel.position));
            }
            textView.setText(intLabel.label);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onOptionSelected(index);
                    dismiss();
                }
            });
            layout.addView(view);
        }
    }

    public interface OptionListener {
        void onOptionSelected(int position);
    }
}
