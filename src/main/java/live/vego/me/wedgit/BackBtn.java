/*
 * Back-arrow image view that loads a white arrow drawable and mirrors it 180 degrees around the Y
 * axis unless App.isRtl reports a right-to-left layout.
 */
package live.vego.me.wedgit;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import live.vego.me.App;
import live.vego.me.R;

public class BackBtn extends AppCompatImageView {


    public BackBtn(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        if(!App.isRtl(getContext())){
            setRotationY(180);
        }
        setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_back_white));
    }
}
