/*
 * Uses the display view the activity already holds instead of building a new one. create registers
 * that view under the operation's target, and get reads its properties through a shared
 * ViewPropertyHandler. get looks the view up by id, so create must have run first.
 */
package com.eclipsesource.tabris.android.internal.toolkit.operator;

import android.view.View;

import com.eclipsesource.tabris.android.R;
import com.eclipsesource.tabris.android.TabrisActivity;
import com.eclipsesource.tabris.android.internal.toolkit.property.ViewPropertyHandler;
import com.eclipsesource.tabris.client.core.operation.CreateOperation;

/**
 * Registers the activity's Display view under the id; Shells go into it. The Display reports its
 * own size (bounds and Resize).
 */
public class DisplayOperator extends AbstractAndroidOperator {

  public static final String TYPE = "rwt.widgets.Display";

  private final ViewPropertyHandler<View> propertyHandler;

  public DisplayOperator( TabrisActivity activity ) {
    super( activity );
    propertyHandler = new ViewPropertyHandler<View>( activity );
  }

  @Override
  public String getType() {
    return TYPE;
  }

  @Override
  public void create( CreateOperation operation ) {
    // The view is looked up again on each create, so a second create with another target registers
    // the same view under a second id.
    getObjectRegistry().register( operation.getTarget(), getActivity().findViewById( R.id.display ), TYPE );
  }

  @Override
  public Object get( String target, String property ) {
    return propertyHandler.get( findObjectById( target, View.class ), property );
  }

}
