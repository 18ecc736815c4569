/*
 * Keeps toolbar actions in step with protocol operations. Create builds a UIAction bound to its
 * parent UI by id, applies its properties and then adds it to that UI. Set applies changes and
 * asks the UI to rebuild its actions only when a menu-relevant key is present, and destroy removes
 * the action from the UI. Images are delivered through a listener, so that listener stores the
 * image and rebuilds the actions itself. The parent UI is looked up again by the action's parent
 * id each time rather than held, so it must still be registered whenever these steps run.
 */
package com.eclipsesource.tabris.android.internal.toolkit.operator;

import android.graphics.drawable.BitmapDrawable;

import com.eclipsesource.tabris.android.TabrisActivity;
import com.eclipsesource.tabris.android.internal.toolkit.ImageProvider;
import com.eclipsesource.tabris.android.internal.toolkit.view.UI;
import com.eclipsesource.tabris.android.internal.toolkit.view.UIAction;
import com.eclipsesource.tabris.android.internal.toolkit.view.UIAction.PlacementPriority;
import com.eclipsesource.tabris.client.core.model.Properties;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Operator for "tabris.UIAction": an action in the toolbar of the UI named by "parent", with
 * title, image, enabled, visible and placementPriority (HIGH, NORMAL, LOW); event Selection.
 */
public class UIActionOperator extends AbstractObjectOperator<UIAction> {

  public static final String TYPE = "tabris.UIAction";

  /**
   * Keys that alter how the action shows in the menu, and set checks the incoming keys against
   * this list. For example, a set carrying only "title" triggers a rebuild, while a set whose keys
   * are all outside the list leaves the menu alone.
   */
  private static final List<String> MENU_ITEM_PROPERTIES
    = Arrays.asList( "title", "enabled", "visible", "placementPriority", "image" );

  public UIActionOperator( TabrisActivity activity ) {
    super( activity, UIAction.class );
  }

  @Override
  public String getType() {
    return TYPE;
  }

  @Override
  protected UIAction createObject( String target, Properties properties ) {
    // Only the parent id is read here; every other property reaches the action through
    // applyProperties.
    return new UIAction( properties.getStringChecked( "parent" ) );
  }

  /**
   * The action joins its UI once its properties are applied.
   */
  @Override
  public void create( String target, String type, Properties properties ) {
    super.create( target, type, properties );
    UIAction action = findObject( target );
    findUI( action ).addAction( action );
  }

  @Override
  public void set( String target, Properties properties ) {
    super.set( target, properties );
    // Only these change the menu items; a rebuild would collapse an open search field.
    if( !Collections.disjoint( properties.getAll().keySet(), MENU_ITEM_PROPERTIES ) ) {
      findUI( findObject( target ) ).updateActions();
    }
  }

  @Override
  protected void applyProperties( final UIAction action, Properties properties ) {
    if( properties.hasProperty( "title" ) ) {
      action.setTitle( properties.getString( "title" ) );
    }
    if( properties.hasProperty( "enabled" ) ) {
      action.setEnabled( properties.getBooleanSafe( "enabled" ) );
    }
    if( properties.hasProperty( "visible" ) ) {
      action.setVisible( properties.getBooleanSafe( "visible" ) );
    }
    if( properties.hasProperty( "placementPriority" ) ) {
      String priority = properties.getString( "placementPriority" );
      // Maps "HIGH" and "LOW" to their constants; "NORMAL", any other string or a null value all
      // give null.
      action.setPlacementPriority( "HIGH".equals( priority ) ? PlacementPriority.HIGH
                                   : "LOW".equals( priority ) ? PlacementPriority.LOW : null );
    }
    if( properties.hasProperty( "image" ) ) {
      List<Object> image = properties.getList( "image", Object.class );
      // The old image is cleared at once, so the action shows none while a new one loads or when
      // the image is set to null.
      action.setImage( null );
      if( image != null ) {
        getWidgetToolkit().getImageProvider().load( image, new ImageProvider.ImageProviderListener() {
          @Override
          public void onImageLoaded( BitmapDrawable bitmapDrawable ) {
            action.setImage( bitmapDrawable );
            // The image may arrive after set has already rebuilt the menu, so the menu is rebuilt
            // again here to show it.
            findUI( action ).updateActions();
          }
        } );
      }
    }
  }

  private UI findUI( UIAction action ) {
    return findObjectById( action.getParentId(), UI.class );
  }

  @Override
  protected void destroyObject( UIAction action ) {
    findUI( action ).removeAction( action );
  }
}
