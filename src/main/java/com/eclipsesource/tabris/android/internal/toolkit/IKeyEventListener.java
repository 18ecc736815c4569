/*
 * Receives key events from the toolkit, ordered by priority, and may consume them.
 */
package com.eclipsesource.tabris.android.internal.toolkit;

import android.view.KeyEvent;

public interface IKeyEventListener {

  /**
   * Returns true when the event was used; listeners with a higher priority are asked first.
   */
  boolean onKeyEvent( KeyEvent event );

  int getKeyEventPriority();

}
