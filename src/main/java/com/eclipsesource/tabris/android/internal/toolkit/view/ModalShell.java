/*
 * Adds a separate clickable overlay view to a Shell that dims what lies behind the shell and
 * swallows touches there. The overlay is shown and hidden together with the shell and is exposed
 * through getOverlayView.
 */
package com.eclipsesource.tabris.android.internal.toolkit.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

/**
 * A Shell that dims and blocks the Display behind it with an overlay view. The shell is 8dp larger
 * on every side than its bounds (room for the shadow); its padding keeps the children in place.
 */
public class ModalShell extends Shell {

  private final View overlay;

  public ModalShell( Context context ) {
    super( context );
    overlay = new View( context );
    // Being clickable, the overlay consumes touches so widgets behind it do not receive them.
    overlay.setClickable( true );
    // The default dimming is black at alpha 128, about half opacity.
    setOverlayColor( Color.argb( 128, 0, 0, 0 ) );
    // 8dp of padding on every side; at density 2 this is 16 pixels.
    int shadow = Math.round( 8 * getResources().getDisplayMetrics().density );
    setPadding( shadow, shadow, shadow, shadow );
  }

  public View getOverlayView() {
    return overlay;
  }

  public void setOverlayColor( int color ) {
    overlay.setBackgroundColor( color );
  }

  public int getDimBackgroundColor() {
    // Relies on setOverlayColor having set a plain color, which gives a ColorDrawable background.
    return ( ( ColorDrawable )overlay.getBackground() ).getColor();
  }

  @Override
  public void setVisibility( int visibility ) {
    super.setVisibility( visibility );
    // The overlay follows the shell, so hiding the shell also lifts the dimming.
    overlay.setVisibility( visibility );
  }

}
