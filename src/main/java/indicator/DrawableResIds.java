package indicator;

/**
 * Drawable resource ids used as indicator defaults.
 */
public final class DrawableResIds {

  public static final int white_radius;

  static {
    white_radius = 2131231222;
  }
}
