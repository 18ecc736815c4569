package com.eclipsesource.tabris.android.internal.toolkit.operator;

import android.view.View;

import com.eclipsesource.tabris.android.TabrisActivity;
import com.eclipsesource.tabris.android.internal.toolkit.view.UI;
import com.eclipsesource.tabris.android.internal.toolkit.view.UIPage;
import com.eclipsesource.tabris.client.core.model.Properties;
import com.eclipsesource.tabris.client.core.operation.CreateOperation;
import com.eclipsesource.tabris.client.core.operation.DestroyOperation;
import com.eclipsesource.tabris.client.core.operation.SetOperation;
import com.eclipsesource.tabris.client.core.util.ValidationUtil;

/**
 * Operator for "tabris.UIPage": a page of the UI named by "parent", with title, topLevel, style
 * (FULLSCREEN) and control, the Composite that shows the page. The page joins the UI once it has
 * its control.
 */
public class UIPageOperator extends AbstractAndroidOperator {

  public static final String TYPE = "tabris.UIPage";

  public UIPageOperator( TabrisActivity activity ) {
    super( activity );
  }

  @Override
  public String getType() {
    return TYPE;
  }

  @Override
  public void create( CreateOperation operation ) {
    ValidationUtil.validateCreateOperation( operation );
    Properties properties = operation.getProperties();
    UIPage page = new UIPage();
    page.setStyle( properties.getListSafe( "style", String.class ) );
    getObjectRegistry().register( operation.getTarget(), page, operation.getType() );
    applyProperties( page, properties );
  }

  @Override
  public void set( SetOperation operation ) {
    ValidationUtil.validateSetOperation( operation );
    applyProperties( findObjectById( operation.getTarget(), UIPage.class ), operation.getProperties() );
  }

  private void applyProperties( UIPage page, Properties properties ) {
    UI ui = getObjectRegistry().getObjectByType( UI.class );
    if( properties.hasProperty( "title" ) ) {
      page.setTitle( properties.getString( "title" ) );
      ui.updateTitle();
    }
    if( properties.hasProperty( "topLevel" ) ) {
      page.setTopLevel( properties.getBooleanSafe( "topLevel" ) );
      ui.updateNavigationIcon();
    }
    if( properties.hasProperty( "control" ) ) {
      boolean added = page.getView() != null;
      page.setView( findObjectById( properties.getString( "control" ), View.class ) );
      if( !added ) {
        ui.addPage( page );
      }
    }
  }

  @Override
  public void destroy( DestroyOperation operation ) {
    ValidationUtil.validateDestroyOperation( operation );
    UIPage page = findObjectById( operation.getTarget(), UIPage.class );
    getObjectRegistry().getObjectByType( UI.class ).removePage( page );
    getObjectRegistry().unregister( operation.getTarget() );
  }
}
