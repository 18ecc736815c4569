/*
 * Keeps the bitmap handed over by GraphicalContext and paints it at the view's top-left corner on
 * each draw.
 */
package com.eclipsesource.tabris.android.internal.toolkit.view;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * A Composite that shows the bitmap its GraphicalContext draws on.
 */
public class Canvas extends Composite {

  private Bitmap bitmap;

  public Canvas( Context context ) {
    super( context );
    // ViewGroups skip onDraw by default; clearing this flag makes onDraw run so the bitmap
    // appears.
    setWillNotDraw( false );
  }

  public void setBitmap( Bitmap bitmap ) {
    this.bitmap = bitmap;
    // Schedules a redraw so the new bitmap shows.
    invalidate();
  }

  public Bitmap getBitmap() {
    return bitmap;
  }

  @Override
  protected void onDraw( android.graphics.Canvas canvas ) {
    super.onDraw( canvas );
    if( bitmap != null ) {
      canvas.drawBitmap( bitmap, 0, 0, null );
    }
  }

}
