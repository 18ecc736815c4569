package com.eclipsesource.tabris.android.internal.toolkit.operator;

import android.graphics.drawable.BitmapDrawable;

import com.eclipsesource.tabris.android.TabrisActivity;
import com.eclipsesource.tabris.android.internal.toolkit.ImageProvider;
import com.eclipsesource.tabris.android.internal.toolkit.view.UI;
import com.eclipsesource.tabris.android.internal.toolkit.view.UIAction;
import com.eclipsesource.tabris.android.internal.toolkit.view.UIAction.PlacementPriority;
import com.eclipsesource.tabris.client.core.model.Properties;
import com.eclipsesource.tabris.client.core.operation.CreateOperation;
import com.eclipsesource.tabris.client.core.operation.DestroyOperation;
import com.eclipsesource.tabris.client.core.operation.ListenOperation;
import com.eclipsesource.tabris.client.core.operation.SetOperation;
import com.eclipsesource.tabris.client.core.util.ValidationUtil;

import java.util.List;

/**
 * Operator for "tabris.UIAction": an action in the toolbar of the UI named by "parent", with
 * title, image, enabled, visible and placementPriority (HIGH, NORMAL, LOW); event Selection.
 */
public class UIActionOperator extends AbstractAndroidOperator {

  public static final String TYPE = "tabris.UIAction";

  public UIActionOperator( TabrisActivity activity ) {
    super( activity );
  }

  @Override
  public String getType() {
    return TYPE;
  }

  protected UIAction createAction( String parentId ) {
    return new UIAction( parentId );
  }

  @Override
  public void create( CreateOperation operation ) {
    ValidationUtil.validateCreateOperation( operation );
    UIAction action = createAction( operation.getProperties().getStringChecked( "parent" ) );
    getObjectRegistry().register( operation.getTarget(), action, operation.getType() );
    applyProperties( action, operation.getProperties() );
    findUI( action ).addAction( action );
  }

  @Override
  public void set( SetOperation operation ) {
    ValidationUtil.validateSetOperation( operation );
    UIAction action = findObjectById( operation.getTarget(), UIAction.class );
    applyProperties( action, operation.getProperties() );
    findUI( action ).updateActions();
  }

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
      action.setPlacementPriority( "HIGH".equals( priority ) ? PlacementPriority.HIGH
                                   : "LOW".equals( priority ) ? PlacementPriority.LOW : null );
    }
    if( properties.hasProperty( "image" ) ) {
      List<Object> image = properties.getList( "image", Object.class );
      action.setImage( null );
      if( image != null ) {
        getWidgetToolkit().getImageProvider().load( image, new ImageProvider.ImageProviderListener() {
          @Override
          public void onImageLoaded( BitmapDrawable bitmapDrawable ) {
            action.setImage( bitmapDrawable );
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
  public void listen( ListenOperation operation ) {
    ValidationUtil.validateListenOperation( operation );
    updateListenOnRemoteObject( operation );
  }

  @Override
  public void destroy( DestroyOperation operation ) {
    ValidationUtil.validateDestroyOperation( operation );
    UIAction action = findObjectById( operation.getTarget(), UIAction.class );
    findUI( action ).removeAction( action );
    getObjectRegistry().unregister( operation.getTarget() );
  }
}
