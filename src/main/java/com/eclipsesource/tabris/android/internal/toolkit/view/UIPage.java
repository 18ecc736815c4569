/*
 * A plain mutable holder that checks nothing; view and title stay null and topLevel false until
 * they are set.
 */
package com.eclipsesource.tabris.android.internal.toolkit.view;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of the UI: its title, whether it is a top level page, its style and its view (the
 * page's control, a Composite in the UI's shell).
 */
public class UIPage {

  private View view;
  private String title;
  private boolean topLevel;
  /**
   * Starts empty, so hasStyle is false before any setStyle; setStyle keeps the given list itself,
   * which must not be null for hasStyle to work.
   */
  private List<String> style = new ArrayList<String>();

  public View getView() {
    return view;
  }

  public void setView( View view ) {
    this.view = view;
  }

  public String getTitle() {
    return title;
  }

  public void setTitle( String title ) {
    this.title = title;
  }

  public boolean isTopLevel() {
    return topLevel;
  }

  public void setTopLevel( boolean topLevel ) {
    this.topLevel = topLevel;
  }

  public boolean hasStyle( String name ) {
    return style.contains( name );
  }

  public void setStyle( List<String> style ) {
    this.style = style;
  }
}
