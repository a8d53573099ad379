package live.vego.me.wedgit;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.ui.listener.RechargeClickListener;

import live.vego.me.R;

/**
 * Low-balance notice of an online call: a recharge button and a countdown (countdownSeconds, set by
 * the show animation). The content is added when shown and removed when the countdown ends.
 */
public class RechargeCallView extends FrameLayout {
    public View content;
    public TextView countdownText;
    public int coins;
    public int countdownSeconds = 60;
    public OnRechargeListener listener;
    public Handler handler = new Handler();
    public Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            countdownText.setText(String.valueOf(countdownSeconds));
            // The shown number is tested before it drops, so from 60 the view shows 60 down to 0
            // (61 ticks, 60 seconds) and removes content after showing 0.
            if (countdownSeconds-- > 0) {
                handler.postDelayed(this, 1000);
            } else {
                removeView(content);
            }
        }
    };

    public RechargeCallView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflated without a parent; content only appears once something adds it to this layout.
        content = inflate(context, R.layout.recharge_call_layout, null);
        countdownText = content.findViewById(R.id.RechargeCall_countdownText);
        content.findViewById(R.id.RechargeCall_rechargeBtn).setOnClickListener(new RechargeClickListener(this));
    }

    public interface OnRechargeListener {
    }
}
