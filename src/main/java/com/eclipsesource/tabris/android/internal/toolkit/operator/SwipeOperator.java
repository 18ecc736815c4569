/*
 * Creates a Swipe pager and connects it to the protocol. create() attaches a page listener that
 * reports each newly selected page. call() finds the pager by target and maps each method onto its
 * current item or its left and right locks.
 */
package com.eclipsesource.tabris.android.internal.toolkit.operator;

import com.eclipsesource.tabris.android.TabrisActivity;
import com.eclipsesource.tabris.android.internal.toolkit.view.OnPageChangeAdapter;
import com.eclipsesource.tabris.android.internal.toolkit.view.Swipe;
import com.eclipsesource.tabris.client.core.model.Properties;
import com.eclipsesource.tabris.client.core.operation.CreateOperation;

/**
 * A pager over its child widgets. Calls: show {index}, lockLeft, lockRight, unlockLeft,
 * unlockRight. Swipe {item: index} when another item shows.
 */
public class SwipeOperator extends AbstractWidgetOperator {

  public static final String TYPE = "tabris.Swipe";

  public SwipeOperator( TabrisActivity activity ) {
    super( activity );
  }

  @Override
  public String getType() {
    return TYPE;
  }

  @Override
  public void create( CreateOperation operation ) {
    final Swipe swipe = new Swipe( getActivity() );
    // The page listener is attached only after initiateNewView.
    initiateNewView( operation, swipe );
    swipe.addOnPageChangeListener( new OnPageChangeAdapter() {

      @Override
      public void onPageSelected( int position ) {
        // The page position is sent as the "item" value.
        getActivity().getRemoteObject( swipe ).notify( "Swipe", "item", Integer.valueOf( position ) );
      }
    } );
  }

  @Override
  public Object call( String target, String method, Properties properties ) {
    Swipe swipe = findObjectById( target, Swipe.class );
    // Unknown method names fall through the switch without effect, and every call returns null.
    switch( method ) {
      case "show":
        // The call must carry an integer "index".
        swipe.setCurrentItem( properties.getIntegerChecked( "index" ).intValue() );
        break;
      case "lockLeft":
      case "unlockLeft":
        // Lock and unlock share one branch: the method name gives the flag, so "lockLeft" sets
        // true and "unlockLeft" sets false.
        swipe.setLockLeft( method.equals( "lockLeft" ) );
        break;
      case "lockRight":
      case "unlockRight":
        swipe.setLockRight( method.equals( "lockRight" ) );
        break;
    }
    return null;
  }

}
