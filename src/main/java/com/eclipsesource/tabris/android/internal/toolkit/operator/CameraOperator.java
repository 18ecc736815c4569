/*
 * Lets the script ask the user for an image and hands back a file URL. takePicture starts the
 * camera or the album through an activity result and subscribes the operator to app state changes;
 * stateChanged picks out the matching result, unsubscribes, stores the image as a JPEG in the
 * cache directory and notifies the waiting remote object. The target and quality are held in
 * fields between these two steps.
 */
package com.eclipsesource.tabris.android.internal.toolkit.operator;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;

import com.eclipsesource.tabris.android.TabrisActivity;
import com.eclipsesource.tabris.android.internal.toolkit.AppState;
import com.eclipsesource.tabris.android.internal.toolkit.IAppStateListener;
import com.eclipsesource.tabris.client.core.RemoteObject;
import com.eclipsesource.tabris.client.core.model.Properties;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Operator for "tabris.Camera". "takePicture" asks the camera app ("sourceType" "camera") or the
 * album (any other source type) for an image. The image is saved as a JPEG file
 * ("compressionQuality" 0-100) and its file URL sent as "image" with "ImageSelection";
 * a cancel sends "ImageSelectionCancel", a failure "ImageSelectionError".
 */
public class CameraOperator extends AbstractObjectOperator<Properties> implements IAppStateListener {

  public static final String TYPE = "tabris.Camera";

  /**
   * Used to tell this operator's result apart from other activity results.
   */
  static final int REQUEST_CODE = 4711;

  /**
   * Only one request is tracked: a second takePicture before the result arrives overwrites the
   * target and the quality.
   */
  private String pendingTarget;
  private int quality;

  public CameraOperator( TabrisActivity activity ) {
    super( activity, Properties.class );
  }

  @Override
  public String getType() {
    return TYPE;
  }

  @Override
  public Object call( String target, String method, Properties properties ) {
    if( "takePicture".equals( method ) ) {
      Integer compressionQuality = properties.getInteger( "compressionQuality" );
      // Without compressionQuality the JPEG is written at quality 90.
      quality = compressionQuality == null ? 90 : compressionQuality.intValue();
      Intent intent = "camera".equals( properties.getString( "sourceType" ) )
                    ? new Intent( MediaStore.ACTION_IMAGE_CAPTURE )
                    : new Intent( Intent.ACTION_GET_CONTENT ).setType( "image/*" );
      pendingTarget = target;
      // The operator listens to app state only while a request is open; stateChanged removes it
      // again.
      getWidgetToolkit().addAppStateListener( this );
      getActivity().startActivityForResult( intent, REQUEST_CODE );
    }
    return null;
  }

  @Override
  public void stateChanged( AppState state, Intent intent ) {
    // The result arrives as an ACTIVITY_RESULT intent with requestCode and resultCode extras;
    // results with another request code are ignored and the listener stays registered.
    if( state == AppState.ACTIVITY_RESULT && intent.getIntExtra( "requestCode", 0 ) == REQUEST_CODE ) {
      getWidgetToolkit().removeAppStateListener( this );
      RemoteObject remoteObject = getObjectRegistry().getRemoteObject( pendingTarget );
      int resultCode = intent.getIntExtra( "resultCode", Activity.RESULT_CANCELED );
      // A missing resultCode counts as canceled; if the Camera object is gone from the registry by
      // now, nothing is sent.
      if( remoteObject != null && resultCode == Activity.RESULT_CANCELED ) {
        remoteObject.notify( "ImageSelectionCancel" );
      } else if( remoteObject != null ) {
        try {
          remoteObject.notify( "ImageSelection", "image", saveImage( intent ) );
        } catch( Exception exception ) {
          // String.valueOf turns a null message into the text "null".
          remoteObject.notify( "ImageSelectionError", "errorMessage", String.valueOf( exception.getMessage() ) );
        }
      }
    }
  }

  /**
   * The camera app hands back its picture as the "data" extra, the album as a content URI.
   */
  private String saveImage( Intent intent ) throws IOException {
    Bitmap bitmap;
    // A content URI is decoded through the content resolver; without one the Bitmap is taken from
    // the extras.
    if( intent.getData() != null ) {
      InputStream stream = getActivity().getContentResolver().openInputStream( intent.getData() );
      try {
        bitmap = BitmapFactory.decodeStream( stream );
      } finally {
        stream.close();
      }
    } else {
      bitmap = ( Bitmap )intent.getExtras().get( "data" );
    }
    // The name carries the current time in milliseconds, giving a new file in the cache directory
    // for each picture.
    File file = new File( getActivity().getCacheDir(), "image-" + System.currentTimeMillis() + ".jpg" );
    OutputStream out = new FileOutputStream( file );
    try {
      bitmap.compress( Bitmap.CompressFormat.JPEG, quality, out );
    } finally {
      out.close();
    }
    return "file://" + file.getAbsolutePath();
  }

}
