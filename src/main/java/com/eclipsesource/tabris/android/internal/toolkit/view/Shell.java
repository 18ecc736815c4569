/*
 * Extends Composite as a top-level container and stores the id of its default button, null until
 * one is set.
 */
package com.eclipsesource.tabris.android.internal.toolkit.view;

import android.content.Context;

/**
 * A top level composite on the Display. It knows its default button.
 */
public class Shell extends Composite {

  private String defaultButtonId;

  public Shell( Context context ) {
    super( context );
  }

  public String getDefaultButtonId() {
    return defaultButtonId;
  }

  public void setDefaultButtonId( String defaultButtonId ) {
    this.defaultButtonId = defaultButtonId;
  }

}
