/*
 * Bottom tab bar built in code. The constructor inflates one item_button_navigation view per entry
 * of iconResIds, fills its icon and title, gives it a NavigationTabClickListener with its index
 * and keeps it in tabViews. The messages tab's unread badge is remembered so setChatNotification
 * can show or hide a count.
 */
package live.vego.me.wedgit;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ui.listener.NavigationTabClickListener;

import java.util.ArrayList;

import live.vego.me.R;

public class NavigationBottom extends LinearLayout {

    public ImageView iconView = null;
    public TextView titleView = null;
    public LinearLayout chatBadgeLayout;
    public NavigationCallback callback;
    public ArrayList<View> tabViews = new ArrayList<>();

    /**
     * Parallel to titleResIds by index; the loop runs over this array's length, so titleResIds
     * needs at least as many entries.
     */
    public final Integer[] iconResIds = {
            R.drawable.icon_home_selector,
            R.drawable.icon_heart_selector,
            R.drawable.icon_message_selector,
            R.drawable.icon_account_selecotr
    };

    public final int[] titleResIds = {
            R.string.matching,
            R.string.discover,
            R.string.messages,
            R.string.myAccount
    };

    public NavigationBottom(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        for (int i = 0 ; i< iconResIds.length;i++) {
            Log.e("onbindItem",String.valueOf(i));
            View view = LayoutInflater.from(getContext()).inflate(R.layout.item_button_navigation,null);
            // Each tab gets weight 1, so the four tabs share the bar's space equally along its
            // orientation.
            view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT,1.0f));
            ImageView tabIcon = view.findViewById(R.id.NavButton_img);
            tabIcon.setImageDrawable(getResources().getDrawable(iconResIds[i]));
            TextView tabTitle = view.findViewById(R.id.NavButton_text);
            // Index 2 is the messages tab; only its badge layout is kept.
            if(i==2){
                chatBadgeLayout = view.findViewById(R.id.NavButton_unreadedLayout);
            }

            view.setOnClickListener(new NavigationTabClickListener(this,tabIcon,tabTitle, i));
            tabTitle.setText(titleResIds[i]);
            tabViews.add(view);
            addView(view);
        }
    }

    public void setCallback(NavigationCallback callback) {
        this.callback = callback;
    }


    public interface NavigationCallback {
        void onTabSelected(int index);
    }

    public void setChatNotification(int count) {
        // Without a badge layout the call is ignored.
        if (chatBadgeLayout == null) return;
        if (count > 0) {
            // The badge's first child must be the count TextView; a count of 3 shows "3", while 0
            // or a negative count hides the badge.
            TextView countText = (TextView) chatBadgeLayout.getChildAt(0);
            countText.setText(String.valueOf(count));
            chatBadgeLayout.setVisibility(VISIBLE);
        } else {
            chatBadgeLayout.setVisibility(GONE);
        }
    }
}
