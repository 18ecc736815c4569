/*
 * Not a platform listener: the owning view must call afterSelectionChanged itself, which queues a
 * "selection" set holding a two-element list.
 */
package com.eclipsesource.tabris.android.internal.toolkit.view;

import android.view.View;

import com.eclipsesource.tabris.android.TabrisActivity;

import java.util.Arrays;

/**
 * Hands a new text selection [start, end] to the remote side.
 */
public class TextSelectionChangeListener {

  private final TabrisActivity activity;
  private final View view;

  public TextSelectionChangeListener( TabrisActivity activity, View view ) {
    this.activity = activity;
    this.view = view;
  }

  public void afterSelectionChanged( int start, int end ) {
    // A selection from 3 to 7 is sent as [3, 7]; the ints are boxed and passed on unchanged.
    activity.getRemoteObject( view ).set( "selection", Arrays.asList( start, end ) );
  }
}
