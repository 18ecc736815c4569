/*
 * When the user pages to another tab, records the tab's remote id as the folder's "selection"
 * property and sends a Selection event carrying the same id.
 */
package com.eclipsesource.tabris.android.internal.toolkit.view;

import com.eclipsesource.tabris.android.TabrisActivity;
import com.eclipsesource.tabris.client.core.RemoteObject;
import com.eclipsesource.tabris.client.core.util.ParamCheck;

class PageSelectionListener extends OnPageChangeAdapter {

  private final TabrisActivity activity;
  private final TabFolderAdapter adapter;
  private final TabFolder tabFolder;

  PageSelectionListener( TabrisActivity activity, TabFolderAdapter adapter, TabFolder tabFolder ) {
    ParamCheck.notNull( activity, TabrisActivity.class );
    ParamCheck.notNull( adapter, TabFolderAdapter.class );
    ParamCheck.notNull( tabFolder, TabFolder.class );
    this.activity = activity;
    this.adapter = adapter;
    this.tabFolder = tabFolder;
  }

  @Override
  public void onPageSelected( int position ) {
    // The page position maps to a tab item through the adapter, so the adapter's order must match
    // the pages.
    TabItem tabItem = this.adapter.getTabItem( position );
    RemoteObject remoteObject = this.activity.getRemoteObject( tabFolder );
    String tabItemId = this.activity.getRemoteObject( tabItem ).getId();
    // The property is set before the event is sent, so the remote state already holds the new
    // selection when the event arrives.
    remoteObject.set( "selection", tabItemId );
    remoteObject.notify( "Selection", "selection", tabItemId );
  }
}
