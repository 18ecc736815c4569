/*
 * Acts as one view's touch listener that feeds each touch event to its gesture recognizers and to
 * those held by ancestor views. On every event the view first handles the event itself. Next,
 * holders found in ancestor ViewGroups through their CompositeTouchListener receive it, skipping
 * recognizer classes already handled closer to the view. Last, this holder's own recognizers run,
 * and their combined result is returned.
 */
package com.eclipsesource.tabris.android.internal.toolkit.gesture;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.eclipsesource.tabris.android.TabrisActivity;
import com.eclipsesource.tabris.android.internal.toolkit.util.ViewParentVisitor;
import com.eclipsesource.tabris.android.internal.toolkit.view.CompositeTouchListener;
import com.eclipsesource.tabris.client.core.RemoteObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class GestureRecognizerHolder implements View.OnTouchListener {

  private final List<IGestureRecognizer> gestureRecognizers = new ArrayList<IGestureRecognizer>();

  @Override
  public boolean onTouch(final View view, final MotionEvent motionEvent) {
    // The view's own return value is ignored; this call only lets its normal touch handling happen
    // before any recognizers see the event.
    view.onTouchEvent(motionEvent);
    dispatchEventToParentGestureRecognizers(view, motionEvent);
    // Passes an empty exclude set, so every one of this holder's recognizers gets the event.
    return handleMotionEvent(view, motionEvent, Collections.<Class>emptySet());
  }

  private void dispatchEventToParentGestureRecognizers(final View view, final MotionEvent event) {
    // The excludes start with this holder's recognizer classes, and each ancestor holder adds its
    // own classes after it runs. Each recognizer class is therefore run only by the innermost
    // holder that has it. For example, with Tap here, Tap and Swipe on the parent, and Swipe on
    // the grandparent, the parent runs only Swipe and the grandparent runs nothing.
    Set<Class> excludes = new HashSet<Class>();
    addToExcludes(excludes, gestureRecognizers);
    ViewParentVisitor.accept(view.getParent(), new ParentGestureVisitor(view, event, excludes));
  }

  protected boolean handleMotionEvent(final View view, final MotionEvent motionEvent, final Set<Class> excludes) {
    boolean result = false;
    for (int i = 0; i < gestureRecognizers.size(); i++) {
      IGestureRecognizer gestureRecognizer = gestureRecognizers.get(i);
      if (!excludes.contains(gestureRecognizer.getClass())) {
        // The non-short-circuit |= keeps feeding the event to later recognizers even after an
        // earlier one has returned true.
        result |= gestureRecognizer.onTouch(view, motionEvent);
      }
    }
    return result;
  }

  public void addGestureRecognizer(final IGestureRecognizer gestureRecognizer) {
    // A recognizer already present according to equals is not added a second time, so it never
    // receives the same event twice from this holder.
    if (!gestureRecognizers.contains(gestureRecognizer)) {
      gestureRecognizers.add(gestureRecognizer);
    }
  }

  public boolean removeGestureRecognizer(final IGestureRecognizer gestureRecognizer) {
    return gestureRecognizers.remove(gestureRecognizer);
  }

  public boolean hasGestureRecognizers() {
    return !gestureRecognizers.isEmpty();
  }

  /**
   * Returns the first recognizer whose class is clazz or a subclass of it, or null if there is
   * none.
   */
  public <T extends IGestureRecognizer> T getGestureRecognizer(Class<T> clazz) {
    T result = null;
    Iterator<IGestureRecognizer> iterator = gestureRecognizers.iterator();
    while (result == null && iterator.hasNext()) {
      IGestureRecognizer recognizer = iterator.next();
      if (clazz.isAssignableFrom(recognizer.getClass())) {
        result = (T)recognizer;
      }
    }
    return result;
  }

  protected List<IGestureRecognizer> getGestureRecognizers() {
    return gestureRecognizers;
  }

  private static class ParentGestureVisitor extends ViewParentVisitor.ViewParentTypeVisitor<ViewGroup> {
    private final View view;
    private final MotionEvent event;
    private final Set<Class> excludes;
    private final TabrisActivity activity;

    public ParentGestureVisitor(final View view, final MotionEvent event, final Set<Class> excludes) {
      super(ViewGroup.class);
      this.view = view;
      this.event = event;
      this.excludes = excludes;
      // The cast requires the view's context to be a TabrisActivity; any other context throws
      // ClassCastException while the event is being dispatched.
      activity = (TabrisActivity)view.getContext();
    }

    @Override
    public void doVisit(final ViewGroup viewGroup) {
      // ViewGroups with no remote object or no CompositeTouchListener contribute nothing for this
      // event.
      RemoteObject remoteObject = activity.getRemoteObject(viewGroup);
      if (remoteObject != null) {
        CompositeTouchListener compositeListener = activity.getWidgetToolkit()
            .getListenerRegistry()
            .findListener(remoteObject.getId(), CompositeTouchListener.class);
        if (compositeListener != null) {
          dispatchEvent(compositeListener.getListeners());
        }
      }
    }

    private void dispatchEvent(final ArrayList<View.OnTouchListener> listeners) {
      for (int i = 0; i < listeners.size(); i++) {
        View.OnTouchListener touchListener = listeners.get(i);
        if (touchListener instanceof GestureRecognizerHolder) {
          GestureRecognizerHolder parentHolder = (GestureRecognizerHolder)touchListener;
          // The parent holder's return value is ignored; only this holder's own recognizers decide
          // what onTouch returns.
          parentHolder.handleMotionEvent(view, event, excludes);
          addToExcludes(excludes, parentHolder.getGestureRecognizers());
        }
      }
    }
  }

  private static void addToExcludes(final Set<Class> excludes, final List<IGestureRecognizer> gestureRecognizers) {
    for (int i = 0; i < gestureRecognizers.size(); i++) {
      excludes.add(gestureRecognizers.get(i).getClass());
    }
  }

}
