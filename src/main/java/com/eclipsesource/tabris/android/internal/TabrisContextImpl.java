/*
 * Implements the empty TabrisContext by holding the activity it is given, which must not be null.
 */
package com.eclipsesource.tabris.android.internal;

import com.eclipsesource.tabris.android.TabrisActivity;
import com.eclipsesource.tabris.android.TabrisContext;
import com.eclipsesource.tabris.client.core.util.ParamCheck;

public class TabrisContextImpl implements TabrisContext {

  private final TabrisActivity activity;

  public TabrisContextImpl( TabrisActivity activity ) {
    this.activity = ParamCheck.notNull( activity, TabrisActivity.class );
  }

}
