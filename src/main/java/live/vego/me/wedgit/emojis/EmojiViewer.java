/*
 * Plays a one-shot animation of an emoji loaded by URL through Glide, one at a time. showEmoji
 * creates the ImageView and animation on first use. While an animation runs it holds at most one
 * further URL in pendingEmoji. The listener's onAnimationEnd removes the view, clears isAnimating
 * and replays that pending URL.
 */
package live.vego.me.wedgit.emojis;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import live.vego.me.R;

public class EmojiViewer extends FrameLayout {
  public Animation emojiAnimation;
  public ImageView emojiView;
  public boolean isAnimating = false;
  /**
   * Empty means nothing is queued; while one URL is queued, further requests are dropped.
   */
  public String pendingEmoji = "";


  public EmojiViewer(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public void showEmoji(String url) {

    if (emojiView == null) {
      emojiView = new ImageView(getContext());

      emojiAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.emoji_anim);
      emojiAnimation.setRepeatCount(0);
      emojiAnimation.setAnimationListener(animationListener);
    }


    if (!isAnimating) {
      isAnimating = true;

      RequestBuilder<Drawable> request = Glide.with(getContext()).asDrawable();
      request = request.load(url);
      request.into(emojiView);

      emojiView.setAnimation(emojiAnimation);
      addView(emojiView);
      emojiAnimation.start();

    } else if (pendingEmoji.isEmpty()) {
      pendingEmoji = url;
    }
  }


  public Animation.AnimationListener animationListener = new Animation.AnimationListener() {
    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
      // Clears the previous image before the shared view is detached and later reused.
      emojiView.setImageResource(0);
      removeView(emojiView);
      isAnimating = false;

      if (!pendingEmoji.isEmpty()) {
        // isAnimating is already false here, so this starts the queued emoji instead of queueing
        // it again; pendingEmoji is cleared afterwards.
        showEmoji(pendingEmoji);
        pendingEmoji = "";
      }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
  };
}
