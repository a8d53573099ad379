package indicator;

/**
 * Animator resource ids used as indicator defaults.
 */
public final class AnimatorResIds {

  public static final int scale_with_alpha;

  static {
    scale_with_alpha = 2130837519;
  }
}
