/*
 * A LinearLayout that reads its indicator look from XML attributes and prepares animators for the
 * selected and unselected states. The constructor resolves size, margin, drawables, orientation
 * and gravity, falling back to a default for anything absent or invalid. It then loads four
 * animators from the chosen resources. The creation listener is stored separately through its
 * setter.
 */
package indicator;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;

import live.vego.me.R;

public class BaseCircleIndicator extends LinearLayout {

  public int indicatorWidth;
  public int indicatorHeight;
  public int indicatorMargin;
  public int indicatorBackground;

  public int indicatorUnselectedBackground;

  public Animator animatorIn;
  public Animator animatorOut;
  public Animator animatorIdle;

  public IndicatorCreatedListener listener;
  /**
   * Starts at -1, below any valid position.
   */
  public int lastIndex = -1;
  public Animator animatorIdleReverse;

  public BaseCircleIndicator(Context context, AttributeSet attrs) {
    super(context, attrs);
    int width = -1;
    int height = -1;

    int margin = -1;

    int animatorId = AnimatorResIds.scale_with_alpha;
    int animatorReverseId = 0;
    int backgroundId = DrawableResIds.white_radius;
    int backgroundUnselectedId = 0;
    int orientation = -1;
    int gravity = -1;

    if (attrs != null) {
      TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.BaseCircleIndicator);

      width = typedArray
          .getDimensionPixelSize(R.styleable.BaseCircleIndicator_ci_width, -1);
      height = typedArray
          .getDimensionPixelSize(R.styleable.BaseCircleIndicator_ci_height, -1);

      margin = typedArray
          .getDimensionPixelSize(R.styleable.BaseCircleIndicator_ci_margin, -1);

      animatorId = typedArray.getResourceId(R.styleable.BaseCircleIndicator_ci_animator,
          AnimatorResIds.scale_with_alpha);
      animatorReverseId =
          typedArray.getResourceId(R.styleable.BaseCircleIndicator_ci_animator_reverse, 0);
      backgroundId =
          typedArray.getResourceId(R.styleable.BaseCircleIndicator_ci_drawable, DrawableResIds.white_radius);
      // Without a ci_drawable_unselected attribute, the unselected drawable matches the selected
      // one.
      backgroundUnselectedId =
          typedArray.getResourceId(R.styleable.BaseCircleIndicator_ci_drawable_unselected, backgroundId);
      orientation = typedArray.getInt(R.styleable.BaseCircleIndicator_ci_orientation, -1);
      gravity = typedArray.getInt(R.styleable.BaseCircleIndicator_ci_gravity, -1);

      typedArray.recycle();
    }

    // The default size and margin is 5dp in pixels, rounded by adding 0.5 before the cast. At
    // density 2.0 it is 10.5 cast to 10, and at 1.5 it is 8.
    int radiusDefault =
        (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
            5,
            getResources().getDisplayMetrics()) + 0.5f);

    // Any negative value, including the -1 used when the attribute is absent, takes the default.
    indicatorWidth = (width < 0) ? radiusDefault : width;
    indicatorHeight = (height < 0) ? radiusDefault : height;
    indicatorMargin = (margin < 0) ? radiusDefault : margin;

    // Each animator is loaded separately, so all four are independent instances with their own
    // state.
    animatorIn = AnimatorInflater.loadAnimator(getContext(), animatorId);
    animatorIdle = AnimatorInflater.loadAnimator(getContext(), animatorId);

    // Zero duration makes the idle animator jump straight to its end state.
    animatorIdle.setDuration(0);

    // without a reverse animator, the forward one is played backwards
    if (animatorReverseId == 0) {
      animatorOut = AnimatorInflater.loadAnimator(getContext(), animatorId);
      animatorOut.setInterpolator(new ReverseInterpolator());
    } else {
      animatorOut = AnimatorInflater.loadAnimator(getContext(), animatorReverseId);
    }
    if (animatorReverseId == 0) {
      animatorIdleReverse = AnimatorInflater.loadAnimator(getContext(), animatorId);
      animatorIdleReverse.setInterpolator(new ReverseInterpolator());
    } else {
      animatorIdleReverse = AnimatorInflater.loadAnimator(getContext(), animatorReverseId);
    }
    animatorIdleReverse.setDuration(0);

    // A resource id of 0 is treated as missing and replaced with white_radius.
    indicatorBackground =
        (backgroundId == 0) ? DrawableResIds.white_radius : backgroundId;
    indicatorUnselectedBackground =
        (backgroundUnselectedId == 0) ? backgroundId : backgroundUnselectedId;

    // Only VERTICAL stays vertical; -1 or any other value becomes HORIZONTAL.
    orientation = orientation == VERTICAL ? VERTICAL : HORIZONTAL;
    setOrientation(orientation);
    // A negative gravity, such as the -1 used when the attribute is absent, becomes CENTER.
    gravity = gravity >= 0 ? gravity : Gravity.CENTER;
    setGravity(gravity);
  }

  public void setIndicatorCreatedListener(IndicatorCreatedListener listener) {
    this.listener = listener;
  }

  public interface IndicatorCreatedListener {
    void onIndicatorCreated(View indicator, int position);
  }

  public class ReverseInterpolator implements Interpolator {

    @Override
    public float getInterpolation(float value) {
      // Maps progress backwards: 0 gives 1, 0.25 gives 0.75 and 1 gives 0, so the forward
      // animation plays in reverse.
      return Math.abs(1.0f - value);
    }
  }
}
