package com.eclipsesource.tabris.android.internal.toolkit.operator;

import com.eclipsesource.tabris.android.TabrisActivity;
import com.eclipsesource.tabris.android.internal.toolkit.IAndroidWidgetToolkit;
import com.eclipsesource.tabris.client.core.AbstractOperator;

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

}
