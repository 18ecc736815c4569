/*
 * accept walks from the given parent up the getParent chain until null, calling visit on each, the
 * nearest parent first. ViewParentTypeVisitor narrows visit to one class and passes the cast
 * parent to doVisit.
 */
package com.eclipsesource.tabris.android.internal.toolkit.util;

import android.view.ViewParent;

/**
 * Visits a view parent and each of its own parents up to the root.
 */
public abstract class ViewParentVisitor {

  public abstract void visit( ViewParent parent );

  public static void accept( ViewParent parent, ViewParentVisitor visitor ) {
    ViewParent current = parent;
    // A null start visits nothing.
    while( current != null ) {
      visitor.visit( current );
      current = current.getParent();
    }
  }

  /**
   * Visits only the parents that are instances of the type.
   */
  public abstract static class ViewParentTypeVisitor<T> extends ViewParentVisitor {

    private final Class<T> type;

    public ViewParentTypeVisitor( Class<T> type ) {
      this.type = type;
    }

    @Override
    public void visit( ViewParent parent ) {
      // Non-matching parents are passed over, and the walk goes on above them.
      if( type.isInstance( parent ) ) {
        doVisit( type.cast( parent ) );
      }
    }

    public abstract void doVisit( T parent );
  }

}
