/*
 * Adds a TextView as the first child of a Composite to show the group's title, which setText and
 * getText read and write.
 */
package com.eclipsesource.tabris.android.internal.toolkit.view;

import android.content.Context;
import android.widget.TextView;

/**
 * A composite with a title at its top.
 */
public class Group extends Composite {

  private final TextView title;

  public Group( Context context ) {
    super( context );
    title = new TextView( context );
    addView( title );
  }

  public void setText( String text ) {
    title.setText( text );
  }

  public String getText() {
    return title.getText().toString();
  }

}
