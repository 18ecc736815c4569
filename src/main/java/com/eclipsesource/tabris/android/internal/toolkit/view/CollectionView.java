/*
 * A RecyclerView laid out by a vertical LinearLayoutManager, with one CollectionViewAdapter made
 * on first request.
 */
package com.eclipsesource.tabris.android.internal.toolkit.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A vertical list of cells. Cell widgets name the CollectionView as their parent, but only the
 * adapter places them, when it creates an item.
 */
public class CollectionView extends RecyclerView {

  public CollectionView( Context context ) {
    super( context );
    setLayoutManager( new LinearLayoutManager( context ) );
  }

  /**
   * Made on first use, once the view is registered (the adapter asks for its remote object).
   */
  public CollectionViewAdapter getCollectionViewAdapter() {
    if( getAdapter() == null ) {
      setAdapter( new CollectionViewAdapter( this ) );
    }
    // The cast expects that no other adapter was set on this view.
    return ( CollectionViewAdapter )getAdapter();
  }

  /**
   * Only this one-argument overload is a no-op, so cell widgets naming this view as parent are not
   * attached here; addView calls with an index or layout params still reach RecyclerView.
   */
  @Override
  public void addView( View child ) {
    // cells are added by the layout manager
  }

}
