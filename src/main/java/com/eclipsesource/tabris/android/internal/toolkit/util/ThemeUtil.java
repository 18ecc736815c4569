/*
 * Static lookups in the activity manifest and the current theme. None of them throws when nothing
 * is found; each falls back to 0, so callers test for 0.
 */
package com.eclipsesource.tabris.android.internal.toolkit.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.util.TypedValue;

/**
 * Reads values of the current theme.
 */
public class ThemeUtil {

  /**
   * Returns the label resource of the activity's manifest entry, or 0 when it has none.
   */
  public static int getActivityLabelResId( Activity activity ) {
    try {
      // Flag 0 asks for no extra metadata; labelRes is 0 when the manifest entry sets no label.
      return activity.getPackageManager().getActivityInfo( activity.getComponentName(), 0 ).labelRes;
    } catch( PackageManager.NameNotFoundException exception ) {
      return 0;
    }
  }

  /**
   * Returns the resource id the theme attribute points to, or 0.
   */
  public static int getAttrResId( Context context, int attr ) {
    TypedValue value = new TypedValue();
    // The true argument follows references, so an attribute pointing at another attribute ends at
    // the final resource; unresolved or literal values leave resourceId at 0.
    context.getTheme().resolveAttribute( attr, value, true );
    return value.resourceId;
  }

  /**
   * Returns the colour of the theme attribute, whether it is a colour value or a colour resource.
   */
  public static int getColorValue( Context context, int attr ) {
    TypedArray array = context.obtainStyledAttributes( new int[]{ attr } );
    try {
      // Falls back to 0, fully transparent, when the theme lacks the attribute.
      return array.getColor( 0, 0 );
    } finally {
      // Recycling in finally hands the TypedArray back even when getColor throws.
      array.recycle();
    }
  }

  /**
   * Returns the resource id that the attribute has in the style the style attribute points to.
   */
  public static int getResIdFromStyle( Context context, int styleAttr, int attr ) {
    // Two steps: styleAttr is first resolved to a style resource, then attr is read from that
    // style.
    TypedArray array = context.obtainStyledAttributes( getAttrResId( context, styleAttr ), new int[]{ attr } );
    try {
      return array.getResourceId( 0, 0 );
    } finally {
      array.recycle();
    }
  }

  private ThemeUtil() {
  }

}
