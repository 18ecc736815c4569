/*
 * Keeps a Menu's item list in step with the script's item objects. createObject appends a new item
 * to the parent menu, and applyProperties changes only the properties present in the call.
 * destroyObject removes the item from the menu it was created for.
 */
package com.eclipsesource.tabris.android.internal.toolkit.operator;

import com.eclipsesource.tabris.android.TabrisActivity;
import com.eclipsesource.tabris.android.internal.toolkit.view.Menu;
import com.eclipsesource.tabris.client.core.model.Properties;

/**
 * Operator for "rwt.widgets.MenuItem": an entry of its Menu ("parent") with text and enabled;
 * event Selection.
 */
public class MenuItemOperator extends AbstractObjectOperator<Menu.Item> {

  public static final String TYPE = "rwt.widgets.MenuItem";

  public MenuItemOperator( TabrisActivity activity ) {
    super( activity, Menu.Item.class );
  }

  @Override
  public String getType() {
    return TYPE;
  }

  @Override
  protected Menu.Item createObject( String target, Properties properties ) {
    Menu menu = findObjectById( properties.getStringChecked( "parent" ), Menu.class );
    Menu.Item item = new Menu.Item( menu );
    // Items appear in the order they were created; there is no index property.
    menu.getItems().add( item );
    return item;
  }

  @Override
  protected void applyProperties( Menu.Item item, Properties properties ) {
    if( properties.hasProperty( "text" ) ) {
      item.setText( properties.getString( "text" ) );
    }
    if( properties.hasProperty( "enabled" ) ) {
      item.setEnabled( properties.getBooleanSafe( "enabled" ) );
    }
  }

  @Override
  protected void destroyObject( Menu.Item item ) {
    item.getMenu().getItems().remove( item );
  }
}
