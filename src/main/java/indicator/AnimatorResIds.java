/*
 * Holds the default indicator animator id, read from R once.
 */
package indicator;

import live.vego.me.R;

public final class AnimatorResIds {

  public static final int scale_with_alpha;

  static {
    scale_with_alpha = R.animator.scale_with_alpha;
  }
}
