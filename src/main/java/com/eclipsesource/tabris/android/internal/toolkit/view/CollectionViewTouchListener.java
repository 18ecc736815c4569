/*
 * Turns a confirmed single tap on one collection item view into a "selection" notification on the
 * collection's remote object. Each instance wraps a GestureDetector whose UpGestureListener
 * remembers the item view it belongs to. The listener looks up that view's current adapter
 * position at tap time, so a reused view reports its present index.
 */
package com.eclipsesource.tabris.android.internal.toolkit.view;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.eclipsesource.tabris.android.TabrisActivity;
import com.eclipsesource.tabris.client.core.RemoteObject;

public class CollectionViewTouchListener implements View.OnTouchListener {

  private final GestureDetector gestureDetector;
  private final UpGestureListener upGestureListener;

  public CollectionViewTouchListener(CollectionView collectionView, View view) {
    TabrisActivity activity = (TabrisActivity) collectionView.getContext();
    RemoteObject remoteObject = activity.getRemoteObject(collectionView);
    upGestureListener = new UpGestureListener(collectionView, remoteObject, view);
    gestureDetector = new GestureDetector(activity, upGestureListener);
  }

  @Override
  public boolean onTouch(View v, MotionEvent event) {
    gestureDetector.onTouchEvent(event);
    // Returning false leaves the event unconsumed, so other touch listeners and the view's own
    // handling still receive it.
    return false;
  }

  /**
   * Package-private access to the gesture callback, apparently so it can be driven directly.
   */
  UpGestureListener getUpGestureListener() {
    return upGestureListener;
  }

  static class UpGestureListener extends GestureDetector.SimpleOnGestureListener {

    private final CollectionView collectionView;
    private final RemoteObject remoteObject;
    private final View view;

    public UpGestureListener(CollectionView collectionView, RemoteObject remoteObject, View view) {
      this.collectionView = collectionView;
      this.remoteObject = remoteObject;
      this.view = view;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
      // Looked up at tap time because recycled item views move between positions.
      int position = collectionView.getChildPosition(view);
      remoteObject.notify("selection", "index", position);
      return false;
    }
  }
}
