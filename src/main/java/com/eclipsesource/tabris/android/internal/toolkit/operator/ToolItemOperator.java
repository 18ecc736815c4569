package com.eclipsesource.tabris.android.internal.toolkit.operator;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.Button;

import com.eclipsesource.tabris.android.TabrisActivity;
import com.eclipsesource.tabris.android.internal.toolkit.ImageProvider;
import com.eclipsesource.tabris.client.core.model.Properties;
import com.eclipsesource.tabris.client.core.operation.CreateOperation;
import com.eclipsesource.tabris.client.core.operation.ListenOperation;
import com.eclipsesource.tabris.client.core.operation.SetOperation;
import com.eclipsesource.tabris.client.core.util.ValidationUtil;

import java.util.List;

/**
 * Operator for "rwt.widgets.ToolItem": a borderless button in its ToolBar ("parent") with text,
 * image and enabled; event Selection.
 */
public class ToolItemOperator extends AbstractWidgetOperator {

  public static final String TYPE = "rwt.widgets.ToolItem";

  public ToolItemOperator( TabrisActivity activity ) {
    super( activity );
  }

  @Override
  public String getType() {
    return TYPE;
  }

  @Override
  public void create( CreateOperation operation ) {
    ValidationUtil.validateCreateOperation( operation );
    Button button = new Button( getActivity(), null, android.R.attr.borderlessButtonStyle );
    initiateNewView( operation, button );
    applyProperties( button, operation.getProperties() );
  }

  @Override
  public void set( SetOperation operation ) {
    super.set( operation );
    applyProperties( ( Button )findViewByTarget( operation ), operation.getProperties() );
  }

  private void applyProperties( final Button button, Properties properties ) {
    if( properties.hasProperty( "text" ) ) {
      button.setText( properties.getString( "text" ) );
    }
    if( properties.hasProperty( "image" ) ) {
      List<Object> image = properties.getList( "image", Object.class );
      button.setCompoundDrawablesWithIntrinsicBounds( null, null, null, null );
      if( image != null ) {
        getWidgetToolkit().getImageProvider().load( image, new ImageProvider.ImageProviderListener() {
          @Override
          public void onImageLoaded( BitmapDrawable bitmapDrawable ) {
            button.setCompoundDrawablesWithIntrinsicBounds( bitmapDrawable, null, null, null );
          }
        } );
      }
    }
  }

  @Override
  protected void attachSelectionListener( ListenOperation operation ) {
    findViewByTarget( operation ).setOnClickListener( new View.OnClickListener() {
      @Override
      public void onClick( View view ) {
        getActivity().getRemoteObject( view ).notify( "Selection" );
      }
    } );
  }

  @Override
  protected void removeSelectionListener( ListenOperation operation ) {
    findViewByTarget( operation ).setOnClickListener( null );
  }
}
