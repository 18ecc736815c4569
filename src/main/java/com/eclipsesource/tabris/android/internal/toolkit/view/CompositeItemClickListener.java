/*
 * Fans one AdapterView item click out to many handlers, since an AdapterView holds a single
 * OnItemClickListener.
 */
package com.eclipsesource.tabris.android.internal.toolkit.view;

import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands each item click to all its listeners, in the order they were added.
 */
public class CompositeItemClickListener implements AdapterView.OnItemClickListener {

  private final List<AdapterView.OnItemClickListener> listeners = new ArrayList<AdapterView.OnItemClickListener>();

  public void addListener( AdapterView.OnItemClickListener listener ) {
    // No duplicate check: a listener added twice is called twice per click.
    listeners.add( listener );
  }

  @Override
  public void onItemClick( AdapterView<?> parent, View view, int position, long id ) {
    for( AdapterView.OnItemClickListener listener : listeners ) {
      // Every listener is called with the same arguments whatever the others do.
      listener.onItemClick( parent, view, position, id );
    }
  }
}
