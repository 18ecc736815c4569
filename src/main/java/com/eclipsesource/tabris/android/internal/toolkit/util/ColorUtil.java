/*
 * Two static conversions, one per direction, between colour tuples and packed Android ARGB ints;
 * the class can not be instantiated.
 */
package com.eclipsesource.tabris.android.internal.toolkit.util;

import android.graphics.Color;

import java.util.Arrays;
import java.util.List;

/**
 * Converts between protocol colour tuples [red, green, blue, alpha] (0 to 255 each) and Android
 * colour ints.
 */
public class ColorUtil {

  public static int colorTupleToInt( List<Integer> tuple ) {
    // A tuple without a fourth entry is opaque: [255, 0, 0] gives alpha 255, so the result is
    // 0xFFFF0000.
    int alpha = tuple.size() > 3 ? tuple.get( 3 ).intValue() : 255;
    return Color.argb( alpha, tuple.get( 0 ).intValue(), tuple.get( 1 ).intValue(), tuple.get( 2 ).intValue() );
  }

  public static List<Integer> intToColorTuple( int color ) {
    // Always four entries, so a three-entry tuple comes back with 255 added.
    return Arrays.asList( Color.red( color ), Color.green( color ), Color.blue( color ), Color.alpha( color ) );
  }

  private ColorUtil() {
  }

}
