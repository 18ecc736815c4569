/*
 * Wraps a Composite in a swipe-to-refresh layout and sends a Refresh event to the remote object
 * when the user pulls to refresh. The inner Composite is the layout's direct child, and added or
 * removed views are routed to it.
 */
package com.eclipsesource.tabris.android.internal.toolkit.view;

import android.annotation.SuppressLint;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import com.eclipsesource.tabris.android.R;
import com.eclipsesource.tabris.android.TabrisActivity;

@SuppressLint("ViewConstructor")
public class RefreshComposite extends SwipeRefreshLayout {

  private final Composite composite;

  public RefreshComposite( TabrisActivity context ) {
    super( context );
    this.composite = new Composite( context );
    // super.addView is called directly because the overridden addView would put the composite
    // inside itself.
    super.addView( this.composite );
    setOnRefreshListener( new RefreshListener( context, this ) );
  }

  @Override
  public void addView( View child ) {
    // The field is still null while the SwipeRefreshLayout constructor runs, so views added then
    // go to the layout itself.
    if( this.composite != null ) {
      this.composite.addView( child );
      if( this.composite.getChildCount() > 0 ) {
        // Sets the progress colors once the composite holds a child, and again on every later add.
        setColorSchemeResources( R.color.refresh_progress_medium,
                                 R.color.refresh_progress_dark,
                                 R.color.refresh_progress_medium,
                                 R.color.refresh_progress_dark );
      }
    } else {
      super.addView( child );
    }
  }

  @Override
  public void removeView( View view ) {
    // Removal always targets the inner composite, so indices count its children, not the
    // wrapper's.
    this.composite.removeView( view );
  }

  @Override
  public void removeViewAt( int index ) {
    this.composite.removeViewAt( index );
  }

  static class RefreshListener implements OnRefreshListener {

    private final TabrisActivity activity;
    private final RefreshComposite refreshComposite;

    public RefreshListener( TabrisActivity activity, RefreshComposite refreshComposite ) {
      this.activity = activity;
      this.refreshComposite = refreshComposite;
    }

    @Override
    public void onRefresh() {
      // The event has no properties and only reports that a refresh gesture happened.
      this.activity.getRemoteObject( this.refreshComposite ).notify( "Refresh" );
    }
  }

}
