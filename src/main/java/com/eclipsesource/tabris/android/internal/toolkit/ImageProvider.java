/*
 * Resolves an image tuple's path to a Uri and then decodes it on a new background thread. It
 * optionally scales the result to the tuple's dp size in pixels and hands the drawable, or null,
 * to the listener through the widget toolkit's UI-thread queue.
 */
package com.eclipsesource.tabris.android.internal.toolkit;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;

import com.eclipsesource.tabris.android.TabrisActivity;
import com.eclipsesource.tabris.android.internal.javascript.JSResourceLoader;
import com.eclipsesource.tabris.client.core.util.ParamCheck;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * Loads the images of the protocol, tuples [path, width, height] with an optional size in dp,
 * in the background and hands them to the listener on the UI thread.
 */
public class ImageProvider {

  public interface ImageProviderListener {

    void onImageLoaded( BitmapDrawable image );

  }

  private final TabrisActivity activity;
  private final IAbsoluteUriBuilder uriBuilder;

  public ImageProvider( TabrisActivity activity, IAbsoluteUriBuilder uriBuilder ) {
    this.activity = ParamCheck.notNull( activity, TabrisActivity.class );
    this.uriBuilder = ParamCheck.notNull( uriBuilder, IAbsoluteUriBuilder.class );
  }

  /**
   * An image that can't be read reaches the listener as null.
   */
  public void load( final List<Object> imageData, final ImageProviderListener listener ) {
    // The Uri is built on the calling thread before the worker starts; the first tuple element
    // must be a String or the cast fails here.
    final Uri uri = uriBuilder.build( ( String )imageData.get( 0 ) );
    // Starts one new thread per load with no pooling or cancellation; the listener is called even
    // if the requester has gone away.
    new Thread( new Runnable() {
      @Override
      public void run() {
        final BitmapDrawable image = createImage( uri, imageData );
        activity.getWidgetToolkit().executeInUiThread( new Runnable() {
          @Override
          public void run() {
            listener.onImageLoaded( image );
          }
        } );
      }
    } ).start();
  }

  private BitmapDrawable createImage( Uri uri, List<Object> imageData ) {
    // try-with-resources closes the stream on every path, including the early null return.
    try( InputStream stream = JSResourceLoader.open( activity, uri ) ) {
      Bitmap bitmap = BitmapFactory.decodeStream( stream );
      // decodeStream returns null for data that is not a decodable image; this ends as a null
      // drawable, like an IOException.
      if( bitmap == null ) {
        return null;
      }
      // Scales only when both width and height are present as Numbers; a tuple with only a path,
      // or with null sizes, keeps the bitmap's natural size.
      if( imageData.size() > 2 && imageData.get( 1 ) instanceof Number && imageData.get( 2 ) instanceof Number ) {
        IAndroidWidgetToolkit toolkit = activity.getWidgetToolkit();
        // Sizes are in dp; [path, 32, 32] at density 2.0 gives a 64 by 64 pixel bitmap.
        int width = toolkit.multiplyByDensityFactor( ( ( Number )imageData.get( 1 ) ).floatValue() );
        int height = toolkit.multiplyByDensityFactor( ( ( Number )imageData.get( 2 ) ).floatValue() );
        bitmap = Bitmap.createScaledBitmap( bitmap, width, height, true );
      }
      return new BitmapDrawable( activity.getResources(), bitmap );
    } catch( IOException exception ) {
      return null;
    }
  }

}
