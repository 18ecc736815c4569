/*
 * Keeps listeners in insertion order without duplicates and fills the single OnTouchListener slot
 * of a View. Each event reaches every listener.
 */
package com.eclipsesource.tabris.android.internal.toolkit.view;

import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * The one touch listener of a widget; it hands each event to all listeners added to it.
 */
public class CompositeTouchListener implements View.OnTouchListener {

  private final ArrayList<View.OnTouchListener> listeners = new ArrayList<View.OnTouchListener>();

  public void addListener( View.OnTouchListener listener ) {
    // Adding a listener that is already present is ignored, so it never runs twice per event.
    if( !listeners.contains( listener ) ) {
      listeners.add( listener );
    }
  }

  public void removeListener( View.OnTouchListener listener ) {
    listeners.remove( listener );
  }

  public ArrayList<View.OnTouchListener> getListeners() {
    // The live list, not a copy, so changes made through it affect dispatch.
    return listeners;
  }

  /**
   * Every listener sees the event; it counts as used when one of them used it.
   */
  @Override
  public boolean onTouch( View view, MotionEvent event ) {
    boolean result = false;
    // Iterating a copy lets a listener add or remove listeners during onTouch; such changes apply
    // from the next event.
    for( View.OnTouchListener listener : new ArrayList<View.OnTouchListener>( listeners ) ) {
      // |= instead of || keeps calling later listeners after one has consumed the event.
      result |= listener.onTouch( view, event );
    }
    return result;
  }

}
