/*
 * Wraps pages of the single registered UI. A page keeps the style it was created with, and each
 * property change also updates what the UI shows: its title, its navigation icon or its page list.
 * Every step looks the UI up by type, so a UI must be registered before pages are created, changed
 * or destroyed.
 */
package com.eclipsesource.tabris.android.internal.toolkit.operator;

import android.view.View;

import com.eclipsesource.tabris.android.TabrisActivity;
import com.eclipsesource.tabris.android.internal.toolkit.view.UI;
import com.eclipsesource.tabris.android.internal.toolkit.view.UIPage;
import com.eclipsesource.tabris.client.core.model.Properties;

/**
 * Operator for "tabris.UIPage": a page of the UI named by "parent", with title, topLevel, style
 * (FULLSCREEN) and control, the Composite that shows the page. The page joins the UI once it has
 * its control.
 */
public class UIPageOperator extends AbstractObjectOperator<UIPage> {

  public static final String TYPE = "tabris.UIPage";

  public UIPageOperator( TabrisActivity activity ) {
    super( activity, UIPage.class );
  }

  @Override
  public String getType() {
    return TYPE;
  }

  @Override
  protected UIPage createObject( String target, Properties properties ) {
    UIPage page = new UIPage();
    // Style is read only at creation; later sets do not change it.
    page.setStyle( properties.getListSafe( "style", String.class ) );
    return page;
  }

  @Override
  protected void applyProperties( UIPage page, Properties properties ) {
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
      // Checked before setView replaces the view, so only the first control adds the page to the
      // UI. For example, control "c1" adds the page, and a later "c2" only swaps its view.
      boolean added = page.getView() != null;
      page.setView( findObjectById( properties.getString( "control" ), View.class ) );
      if( !added ) {
        ui.addPage( page );
      }
    }
  }

  @Override
  protected void destroyObject( UIPage page ) {
    getObjectRegistry().getObjectByType( UI.class ).removePage( page );
  }
}
