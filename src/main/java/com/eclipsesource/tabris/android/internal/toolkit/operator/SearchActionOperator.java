/*
 * Creates SearchAction objects for a parent and applies the search-specific properties after the
 * inherited UIAction ones. Incoming calls are answered only for "open".
 */
package com.eclipsesource.tabris.android.internal.toolkit.operator;

import com.eclipsesource.tabris.android.TabrisActivity;
import com.eclipsesource.tabris.android.internal.toolkit.view.SearchAction;
import com.eclipsesource.tabris.android.internal.toolkit.view.UIAction;
import com.eclipsesource.tabris.client.core.model.Properties;
import com.eclipsesource.tabris.client.core.operation.CallOperation;
import com.eclipsesource.tabris.client.core.util.ValidationUtil;

/**
 * Operator for "tabris.SearchAction": a UIAction with a search field; properties proposals,
 * message and query, call open; events Modify and Search.
 */
public class SearchActionOperator extends UIActionOperator {

  public static final String TYPE = "tabris.SearchAction";

  public SearchActionOperator( TabrisActivity activity ) {
    super( activity );
  }

  @Override
  public String getType() {
    return TYPE;
  }

  @Override
  protected UIAction createObject( String target, Properties properties ) {
    // The parent id is passed to the constructor, so it must be present in the create properties.
    return new SearchAction( getActivity(), properties.getStringChecked( "parent" ) );
  }

  @Override
  protected void applyProperties( UIAction action, Properties properties ) {
    // The inherited UIAction properties are applied first; the search properties follow.
    super.applyProperties( action, properties );
    SearchAction searchAction = ( SearchAction )action;
    // Each key is applied only when present, so a later set that carries only "query" leaves the
    // proposals and the message as they were.
    if( properties.hasProperty( "proposals" ) ) {
      searchAction.setProposals( properties.getListSafe( "proposals", String.class ) );
    }
    if( properties.hasProperty( "message" ) ) {
      searchAction.setMessage( properties.getString( "message" ) );
    }
    if( properties.hasProperty( "query" ) ) {
      searchAction.setQuery( properties.getString( "query" ) );
    }
  }

  @Override
  public Object call( CallOperation operation ) {
    ValidationUtil.validateCallOperation( operation );
    // Any method other than "open" is ignored, and every call returns null.
    if( "open".equals( operation.getMethod() ) ) {
      findObjectById( operation.getTarget(), SearchAction.class ).open();
    }
    return null;
  }
}
