/*
 * Creates a Browser view for each create operation and, through an anonymous property handler,
 * loads either the given url or the given html text into it. Reading "url" asks the Browser
 * itself.
 */
package com.eclipsesource.tabris.android.internal.toolkit.operator;

import android.net.Uri;

import com.eclipsesource.tabris.android.TabrisActivity;
import com.eclipsesource.tabris.android.internal.toolkit.IAbsoluteUriBuilder;
import com.eclipsesource.tabris.android.internal.toolkit.property.ViewPropertyHandler;
import com.eclipsesource.tabris.android.internal.toolkit.view.Browser;
import com.eclipsesource.tabris.client.core.model.Properties;
import com.eclipsesource.tabris.client.core.operation.CreateOperation;
import com.eclipsesource.tabris.client.core.util.ParamCheck;

/**
 * Operator for "rwt.widgets.Browser": shows "url" (a relative one resolved against the app) or
 * the "html" text.
 */
public class BrowserOperator extends AbstractWidgetOperator {

  public static final String TYPE = "rwt.widgets.Browser";

  public BrowserOperator( TabrisActivity activity, final IAbsoluteUriBuilder uriBuilder ) {
    super( activity, new ViewPropertyHandler<Browser>( activity ) {
      @Override
      public void set( Browser browser, Properties properties ) {
        super.set( browser, properties );
        String url = properties.getString( "url" );
        // A relative url such as "page.html" is resolved through uriBuilder; a url with a scheme
        // is loaded unchanged.
        if( url != null ) {
          Uri uri = Uri.parse( url );
          browser.loadUrl( uri.isRelative() ? uriBuilder.build( url ).toString() : url );
        }
        String html = properties.getString( "html" );
        // When one set carries both url and html, the html is loaded last.
        if( html != null ) {
          // No base URL is given, so relative references inside the html are not resolved through
          // uriBuilder.
          browser.loadDataWithBaseURL( null, html, "text/html", "UTF-8", null );
        }
      }

      @Override
      public Object get( Browser browser, String property ) {
        // The url comes from the Browser itself, so after the user navigates it names the current
        // page, not the value set last.
        return "url".equals( property ) ? browser.getUrl() : super.get( browser, property );
      }
    } );
    // The handler created above only reads uriBuilder later, when properties are set, so this
    // check still runs before any use.
    ParamCheck.notNull( uriBuilder, IAbsoluteUriBuilder.class );
  }

  @Override
  public String getType() {
    return TYPE;
  }

  @Override
  public void create( CreateOperation operation ) {
    initiateNewView( operation, new Browser( getActivity() ) );
  }
}
