/*
 * Creates plain Android ImageViews and sets their picture and scaling through an anonymous
 * ViewPropertyHandler. Each set first lets the base handler apply the common view properties. It
 * then passes the image properties to setImage with a listener that puts the loaded drawable into
 * the view. Finally it maps scaleMode onto an ImageView.ScaleType.
 */
package com.eclipsesource.tabris.android.internal.toolkit.operator;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.eclipsesource.tabris.android.TabrisActivity;
import com.eclipsesource.tabris.android.internal.toolkit.ImageProvider;
import com.eclipsesource.tabris.android.internal.toolkit.property.ViewPropertyHandler;
import com.eclipsesource.tabris.client.core.model.Properties;
import com.eclipsesource.tabris.client.core.operation.CreateOperation;

/**
 * Operator for "tabris.ImageView": "image" [path, width?, height?] through the ImageProvider, and
 * "scaleMode" fit (also auto), fill, stretch or none.
 */
public class ImageViewOperator extends AbstractWidgetOperator {

  public static final String TYPE = "tabris.ImageView";

  public ImageViewOperator( TabrisActivity activity ) {
    super( activity, new ViewPropertyHandler<ImageView>( activity ) {
      @Override
      public void set( final ImageView view, Properties properties ) {
        super.set( view, properties );
        setImage( properties, new ImageProvider.ImageProviderListener() {
          @Override
          public void onImageLoaded( BitmapDrawable drawable ) {
            view.setImageDrawable( drawable );
          }
        } );
        // scaleMode is applied only when present, so a set without it keeps the previous scale
        // type.
        String scaleMode = properties.getString( "scaleMode" );
        if( scaleMode != null ) {
          view.setScaleType( toScaleType( scaleMode ) );
        }
      }
    } );
  }

  /**
   * "fit", "auto" and any unknown mode all end in FIT_CENTER, which fits the whole image inside
   * the view and keeps its aspect ratio.
   */
  private static ScaleType toScaleType( String scaleMode ) {
    switch( scaleMode ) {
      case "fill":
        return ScaleType.CENTER_CROP;
      case "stretch":
        return ScaleType.FIT_XY;
      case "none":
        return ScaleType.CENTER;
      default:
        return ScaleType.FIT_CENTER;
    }
  }

  @Override
  public String getType() {
    return TYPE;
  }

  @Override
  public void create( CreateOperation operation ) {
    initiateNewView( operation, new ImageView( getActivity() ) );
  }
}
