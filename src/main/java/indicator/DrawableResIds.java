/*
 * Holds the default indicator drawable id, read from R once.
 */
package indicator;

import live.vego.me.R;

public final class DrawableResIds {

  public static final int white_radius;

  static {
    white_radius = R.drawable.white_radius;
  }
}
