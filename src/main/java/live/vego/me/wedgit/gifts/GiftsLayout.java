/*
 * Slide-in panel that pages the signed-in user's gifts eight at a time in a ViewPager with a dot
 * indicator. setCallback must come before show, which inflates the content once, builds the pager
 * adapter while the gifts list is still empty and plays the show animation; hide plays the reverse
 * and then takes the panel out of layout. Each page is a GiftFragment given this layout and its
 * slice of the list.
 */
package live.vego.me.wedgit.gifts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.gifts.GiftFragment;
import app.ui.animation.AnimationListenerAdapter;

import models.GiftItem;

import java.util.ArrayList;
import java.util.List;

import live.vego.me.Activites.SplashActivity;
import live.vego.me.App;
import live.vego.me.R;

import me.relex.circleindicator.CircleIndicator;

/**
 * In-call gift picker: pages of eight of the current user's gifts. A picked gift, a gift the user
 * cannot pay, and a tap on the empty area go to the callback.
 */
public class GiftsLayout extends FrameLayout {

    public Context context;
    public AppCompatActivity activity;
    public Callback callback;
    public List<GiftItem> gifts = new ArrayList<>();
    public ViewPager viewPager;
    public View contentView;
    public View emptyView;

    public GiftsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // The context must be an AppCompatActivity or this cast throws; its support fragment
        // manager hosts the gift pages.
        activity = (AppCompatActivity) context;
    }

    public void hide() {
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.hide_nav_anim);
        animation.setAnimationListener(new AnimationListenerAdapter() {
            @Override
            public void onAnimationEnd(Animation animation) {
                // Set to GONE only at the end so the hide animation stays visible while it plays.
                setVisibility(GONE);
            }
        });
        startAnimation(animation);
    }

    public void show() {
        if (callback == null)
            throw new NullPointerException("must call setCallback method before show gifts list !");

        if (contentView == null) {
            contentView = FrameLayout.inflate(getContext(), R.layout.preview_gifts_layout, null);
            viewPager = contentView.findViewById(R.id.GiftsPreview_viewPager);
            emptyView = contentView.findViewById(R.id.GiftsPreview_emptyView);
            emptyView.setOnClickListener(view -> callback.onDismiss());
            if (App.isRtl(getContext())) viewPager.setRotationY(180);
            addView(contentView);
        }

        // The adapter replaces gifts with the user's list, so once that list has entries later
        // calls reuse the same adapter; with no gifts a new empty adapter is built on each show.
        if (gifts.size() == 0) {
            GiftsPagerAdapter adapter = new GiftsPagerAdapter(activity.getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
            viewPager.setAdapter(adapter);
            CircleIndicator indicator = contentView.findViewById(R.id.GiftsPreview_circleIndicator);
            indicator.setViewPager(viewPager);
        }

        Animation animation = AnimationUtils.loadAnimation(context, R.anim.show_nav_anim);
        animation.setAnimationListener(new AnimationListenerAdapter() {
            @Override
            public void onAnimationStart(Animation animation) {
                // VISIBLE at the start, so the panel appears as it slides in.
                setVisibility(VISIBLE);
            }
        });
        startAnimation(animation);
    }

    public class GiftsPagerAdapter extends FragmentPagerAdapter {
        public int pageCount;

        public GiftsPagerAdapter(FragmentManager fm, int behavior) {
            super(fm, behavior);
            // Shares the user's list by reference; pages read it whenever they are built.
            gifts = SplashActivity.currentUser.gifts;
            // eight gifts per page, the last page may be short
            int fullPages = gifts.size() / 8;
            // Rounds up: 17 gifts give fullPages 2 and remainder 1, so 3 pages; 16 give exactly 2;
            // none gives 0.
            pageCount = (gifts.size() % 8) > 0 ? fullPages + 1 : fullPages;
        }

        @Override
        public int getCount() {
            return pageCount;
        }

        @Override
        public Fragment getItem(int position) {
            int from = position * 8;
            // Clamps the last page: for 17 gifts page 2 spans 16 to 17, one gift; subList is a
            // view on the shared list.
            int to = Math.min(from + 8, gifts.size());
            return new GiftFragment(context, GiftsLayout.this, gifts.subList(from, to));
        }
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public interface Callback {
        void onGiftSelected(GiftItem gift);

        void onRechargeClicked();

        void onDismiss();
    }
}
