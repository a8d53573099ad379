package live.vego.me.wedgit.recharge;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import app.adapters.ProductAdapter;

/**
 * In-call recharge panel. The call screen fills it (contentView, emptyView, recyclerView, adapter) the
 * first time it opens it; a tap on the empty area asks the callback to close it.
 */
public class RechargeLayout extends FrameLayout {
    public Context context;
    public RechargeCallback callback;
    /**
     * These stay null until the call screen fills them.
     */
    public View contentView;
    public View emptyView;
    public RecyclerView recyclerView;
    public ProductAdapter adapter;

    public RechargeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public void setCallback(RechargeCallback callback) {
        this.callback = callback;
    }

    /**
     * setCallback must run before the empty area can be tapped, since the callback is called
     * directly.
     */
    public final void onEmptyViewClick(View view) {
        callback.onDismiss();
    }

    public interface RechargeCallback {
        void onDismiss();
    }
}
