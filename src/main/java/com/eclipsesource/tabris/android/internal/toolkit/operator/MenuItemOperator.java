package com.eclipsesource.tabris.android.internal.toolkit.operator;

import com.eclipsesource.tabris.android.TabrisActivity;
import com.eclipsesource.tabris.android.internal.toolkit.view.Menu;
import com.eclipsesource.tabris.client.core.model.Properties;
import com.eclipsesource.tabris.client.core.operation.CreateOperation;
import com.eclipsesource.tabris.client.core.operation.DestroyOperation;
import com.eclipsesource.tabris.client.core.operation.ListenOperation;
import com.eclipsesource.tabris.client.core.operation.SetOperation;
import com.eclipsesource.tabris.client.core.util.ValidationUtil;

/**
 * Operator for "rwt.widgets.MenuItem": an entry of its Menu ("parent") with text and enabled;
 * event Selection.
 */
public class MenuItemOperator extends AbstractAndroidOperator {

  public static final String TYPE = "rwt.widgets.MenuItem";

  public MenuItemOperator( TabrisActivity activity ) {
    super( activity );
  }

  @Override
  public String getType() {
    return TYPE;
  }

  @Override
  public void create( CreateOperation operation ) {
    ValidationUtil.validateCreateOperation( operation );
    Menu menu = findObjectById( operation.getProperties().getStringChecked( "parent" ), Menu.class );
    Menu.Item item = new Menu.Item( menu );
    getObjectRegistry().register( operation.getTarget(), item, operation.getType() );
    applyProperties( item, operation.getProperties() );
    menu.getItems().add( item );
  }

  @Override
  public void set( SetOperation operation ) {
    ValidationUtil.validateSetOperation( operation );
    applyProperties( findObjectById( operation.getTarget(), Menu.Item.class ), operation.getProperties() );
  }

  private void applyProperties( Menu.Item item, Properties properties ) {
    if( properties.hasProperty( "text" ) ) {
      item.setText( properties.getString( "text" ) );
    }
    if( properties.hasProperty( "enabled" ) ) {
      item.setEnabled( properties.getBooleanSafe( "enabled" ) );
    }
  }

  @Override
  public void listen( ListenOperation operation ) {
    ValidationUtil.validateListenOperation( operation );
    updateListenOnRemoteObject( operation );
  }

  @Override
  public void destroy( DestroyOperation operation ) {
    ValidationUtil.validateDestroyOperation( operation );
    Menu.Item item = findObjectById( operation.getTarget(), Menu.Item.class );
    item.getMenu().getItems().remove( item );
    getObjectRegistry().unregister( operation.getTarget() );
  }
}
