/*
 * A slide-in panel that pages the current user's emoji tags eight per page in a ViewPager with a
 * circle indicator. show requires setCallback first, inflates the content on first use, installs
 * the adapter while emojis is still empty, and animates the panel visible. hide animates it out
 * and sets it GONE at the end. The adapter's constructor fills emojis from
 * SplashActivity.currentUser.tags, and each page gets an EmojiFragment over a subList of it.
 */
package live.vego.me.wedgit.emojis;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import models.StringPair;
import app.ui.animation.AnimationListenerAdapter;
import app.emojis.EmojiFragment;

import java.util.ArrayList;
import java.util.List;

import live.vego.me.Activites.SplashActivity;
import live.vego.me.App;
import live.vego.me.R;

import me.relex.circleindicator.CircleIndicator;

public class EmojisLayout extends FrameLayout {

  public Context context;
  public AppCompatActivity activity;
  public Callback callback;
  public List<StringPair> emojis = new ArrayList<>();
  public ViewPager viewPager;
  public View contentView;
  public View emptyView;


  public EmojisLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.context = context;
    // The context must be an AppCompatActivity, otherwise construction fails with a
    // ClassCastException.
    activity = (AppCompatActivity) context;
  }

  public void hide(){
    Animation animation = AnimationUtils.loadAnimation(context, R.anim.hide_nav_anim);

    animation.setAnimationListener(new AnimationListenerAdapter() {
      @Override
      public void onAnimationEnd(Animation animation) {
        // GONE is set only after the animation ends, so the panel stays visible while it slides
        // out.
        setVisibility(GONE);
      }
    });

    startAnimation(animation);
  }

  public void show() {

    // Checked before inflating because the empty-area click handler calls the callback.
    if (callback == null)
      throw new NullPointerException("must call setCallback method before show emojis list !");

    if (contentView == null) {
      contentView = FrameLayout.inflate(getContext(), R.layout.preview_emojis_layout, null);

      viewPager = contentView.findViewById(R.id.EmojisPreview_viewPager);
      emptyView = contentView.findViewById(R.id.EmojisPreview_emptyView);

      emptyView.setOnClickListener(view -> callback.onEmptyAreaClick());

      // Mirrors the pager horizontally in right-to-left layouts.
      if (App.isRtl(getContext())) viewPager.setRotationY(180);

      addView(contentView);
    }

    // The adapter constructor fills emojis, so later calls reuse the adapter unless the user has
    // no tags.
    if (emojis.size() == 0) {
      // With this behaviour only the visible page's fragment is resumed.
      EmojisPagerAdapter adapter = new EmojisPagerAdapter(activity.getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
      viewPager.setAdapter(adapter);
      CircleIndicator indicator = contentView.findViewById(R.id.EmojisPreview_circleIndicator);
      indicator.setViewPager(viewPager);
    }

    Animation animation = AnimationUtils.loadAnimation(context, R.anim.show_nav_anim);

    animation.setAnimationListener(new AnimationListenerAdapter() {
      @Override
      public void onAnimationStart(Animation animation) {
        // Made visible when the animation starts so the slide-in can be seen.
        setVisibility(VISIBLE);
      }
    });

    startAnimation(animation);
  }


  public class EmojisPagerAdapter extends FragmentPagerAdapter {

    public int pageCount;


    public EmojisPagerAdapter(FragmentManager fm, int behavior) {
      super(fm, behavior);

      // Assigns the user's tag list itself, so every page's subList is a view of that list.
      emojis = SplashActivity.currentUser.tags;

      // eight emojis per page
      int fullPages = emojis.size() / 8;
      // Rounds up for a partial last page; 19 tags give 2 full pages plus 3 left over, so 3 pages.
      pageCount = (emojis.size() % 8) > 0 ? fullPages + 1 : fullPages;
    }


    @Override
    public int getCount() {
      return pageCount;
    }

    @Override
    public Fragment getItem(int position) {

      int from = position * 8;
      // Only the last page ends early: with 19 tags, position 2 gives from 16 and to 19.
      int to = (position + 1) == pageCount && (emojis.size() % 8 > 0) ? from + (emojis.size() % 8) : from + 8;
      return new EmojiFragment(context,EmojisLayout.this, emojis.subList(from, to));
    }


  }

  public void setCallback(Callback callback) {
    this.callback = callback;
  }

  /**
   * Receives emoji choices and clicks on the empty area of the panel.
   */
  public interface Callback {

    // choose
    void onEmojiSelected(StringPair url);

    void onEmptyAreaClick();
  }
}
