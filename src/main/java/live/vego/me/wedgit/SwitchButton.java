/*
 * Holds a boolean checked state behind the Checkable contract; every click calls toggle, which
 * goes through setChecked so the field, the activated flag and the listener stay in step.
 */
package live.vego.me.wedgit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;

/**
 * On/off switch: a plain checkable view that flips on click and tells its listener of every
 * change.
 */
public class SwitchButton extends View implements Checkable {

    public boolean checked;
    public OnCheckedChangeListener onCheckedChangeListener;

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        setOnClickListener(v -> toggle());
    }

    @Override
    public void setChecked(boolean checked) {
        // Returns on an unchanged value, so the listener hears only real changes and
        // setChecked(true) on a checked switch is silent.
        if (this.checked == checked) return;
        this.checked = checked;
        // Mirrors the state into the activated flag so state-list drawables can draw on and off.
        setActivated(checked);
        if (onCheckedChangeListener != null) {
            onCheckedChangeListener.onCheckedChanged(this, checked);
        }
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.onCheckedChangeListener = listener;
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(SwitchButton buttonView, boolean isChecked);
    }
}
