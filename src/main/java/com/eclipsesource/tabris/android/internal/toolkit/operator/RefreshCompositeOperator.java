/*
 * Creates one RefreshComposite per create operation and passes it to initiateNewView. All property
 * handling, both set and get, goes to a RefreshPropertyHandler typed for that view class.
 */
package com.eclipsesource.tabris.android.internal.toolkit.operator;

import com.eclipsesource.tabris.android.TabrisActivity;
import com.eclipsesource.tabris.android.internal.toolkit.property.RefreshPropertyHandler;
import com.eclipsesource.tabris.android.internal.toolkit.view.RefreshComposite;
import com.eclipsesource.tabris.client.core.operation.CreateOperation;

/**
 * A composite that sends Refresh when pulled down; refreshEnabled, refreshIndicator.
 */
public class RefreshCompositeOperator extends AbstractWidgetOperator {

  public static final String TYPE = "tabris.RefreshComposite";

  public RefreshCompositeOperator( TabrisActivity activity ) {
    super( activity, new RefreshPropertyHandler<RefreshComposite>( activity ) );
  }

  @Override
  public String getType() {
    return TYPE;
  }

  @Override
  public void create( CreateOperation operation ) {
    initiateNewView( operation, new RefreshComposite( getActivity() ) );
  }

}
