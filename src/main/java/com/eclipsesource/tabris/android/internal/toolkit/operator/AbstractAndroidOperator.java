/*
 * Ties an operator to its TabrisActivity, exposes the activity's widget toolkit, and records
 * listen operations only for targets that already have a remote object.
 */
package com.eclipsesource.tabris.android.internal.toolkit.operator;

import com.eclipsesource.tabris.android.TabrisActivity;
import com.eclipsesource.tabris.android.internal.toolkit.IAndroidWidgetToolkit;
import com.eclipsesource.tabris.client.core.AbstractOperator;
import com.eclipsesource.tabris.client.core.operation.ListenOperation;
import com.eclipsesource.tabris.client.core.util.ValidationUtil;

/**
 * Base of the operators that live in a TabrisActivity.
 */
public abstract class AbstractAndroidOperator extends AbstractOperator<TabrisActivity> {

  public AbstractAndroidOperator( TabrisActivity activity ) {
    super( activity );
  }

  public TabrisActivity getActivity() {
    return getClient();
  }

  protected IAndroidWidgetToolkit getWidgetToolkit() {
    return getActivity().getWidgetToolkit();
  }

  /**
   * Records the listens on the remote object, so that its notifications reach the remote side.
   * Listens on a target that is not registered (yet) are ignored: a Printer, for one, comes into
   * being on its first call and then listens to all its events itself.
   */
  @Override
  public void listen( ListenOperation operation ) {
    ValidationUtil.validateListenOperation( operation );
    // Validation runs first, so a malformed operation fails even for an unregistered target; a
    // valid one on such a target is dropped, not kept for later.
    if( getObjectRegistry().getRemoteObject( operation.getTarget() ) != null ) {
      updateListenOnRemoteObject( operation );
    }
  }

}
