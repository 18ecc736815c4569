/*
 * Creates ToolItem buttons and maps their properties and Selection listening. The anonymous
 * handler sets the text and loads the image through setImage. When the image arrives, the callback
 * shows it to the left of the text. attachSelectionListener and removeSelectionListener switch the
 * button's single click listener on and off.
 */
package com.eclipsesource.tabris.android.internal.toolkit.operator;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.Button;

import com.eclipsesource.tabris.android.TabrisActivity;
import com.eclipsesource.tabris.android.internal.toolkit.ImageProvider;
import com.eclipsesource.tabris.android.internal.toolkit.property.ViewPropertyHandler;
import com.eclipsesource.tabris.client.core.model.Properties;
import com.eclipsesource.tabris.client.core.operation.CreateOperation;
import com.eclipsesource.tabris.client.core.operation.ListenOperation;

/**
 * Operator for "rwt.widgets.ToolItem": a borderless button in its ToolBar ("parent") with text,
 * image and enabled; event Selection.
 */
public class ToolItemOperator extends AbstractWidgetOperator {

  public static final String TYPE = "rwt.widgets.ToolItem";

  public ToolItemOperator( TabrisActivity activity ) {
    super( activity, new ViewPropertyHandler<Button>( activity ) {
      @Override
      public void set( final Button button, Properties properties ) {
        super.set( button, properties );
        // A set without "text" keeps the current label.
        if( properties.hasProperty( "text" ) ) {
          button.setText( properties.getString( "text" ) );
        }
        setImage( properties, new ImageProvider.ImageProviderListener() {
          @Override
          public void onImageLoaded( BitmapDrawable bitmapDrawable ) {
            // The loaded bitmap becomes the left compound drawable at its own size, with no
            // drawables on the other sides.
            button.setCompoundDrawablesWithIntrinsicBounds( bitmapDrawable, null, null, null );
          }
        } );
      }
    } );
  }

  @Override
  public String getType() {
    return TYPE;
  }

  @Override
  public void create( CreateOperation operation ) {
    // Passing the borderlessButtonStyle theme attribute as the default style gives the button no
    // border.
    initiateNewView( operation, new Button( getActivity(), null, android.R.attr.borderlessButtonStyle ) );
  }

  @Override
  protected void attachSelectionListener( ListenOperation operation ) {
    // The view has only one click listener, so listening replaces it and removeSelectionListener
    // clears it by setting null.
    findViewByTarget( operation ).setOnClickListener( new View.OnClickListener() {
      @Override
      public void onClick( View view ) {
        // Selection is sent without properties.
        getActivity().getRemoteObject( view ).notify( "Selection" );
      }
    } );
  }

  @Override
  protected void removeSelectionListener( ListenOperation operation ) {
    findViewByTarget( operation ).setOnClickListener( null );
  }
}
