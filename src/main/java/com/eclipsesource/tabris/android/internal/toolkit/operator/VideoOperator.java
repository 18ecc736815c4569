/*
 * Drives a VideoView from protocol operations. A custom property handler adds url and autoPlay to
 * the common view properties, and call maps play, pause and seek onto the view, ignoring any other
 * method.
 */
package com.eclipsesource.tabris.android.internal.toolkit.operator;

import android.net.Uri;
import android.widget.VideoView;

import com.eclipsesource.tabris.android.TabrisActivity;
import com.eclipsesource.tabris.android.internal.toolkit.property.ViewPropertyHandler;
import com.eclipsesource.tabris.client.core.model.Properties;
import com.eclipsesource.tabris.client.core.operation.CreateOperation;

/**
 * Operator for "tabris.Video": a VideoView showing "url", started at once with "autoPlay"; calls
 * play, pause and seek (position in milliseconds).
 */
public class VideoOperator extends AbstractWidgetOperator {

  public static final String TYPE = "tabris.Video";

  public VideoOperator( TabrisActivity activity ) {
    super( activity, new ViewPropertyHandler<VideoView>( activity ) {
      @Override
      public void set( VideoView video, Properties properties ) {
        super.set( video, properties );
        // The source is replaced only when a set carries a url; a set without one keeps the
        // current video.
        String url = properties.getString( "url" );
        if( url != null ) {
          video.setVideoURI( Uri.parse( url ) );
        }
        // Any set with autoPlay true starts playback again, even with no new url, and a set
        // without autoPlay never stops it.
        if( properties.getBooleanSafe( "autoPlay" ) ) {
          video.start();
        }
      }
    } );
  }

  @Override
  public String getType() {
    return TYPE;
  }

  @Override
  public void create( CreateOperation operation ) {
    initiateNewView( operation, new VideoView( getActivity() ) );
  }

  @Override
  public Object call( String target, String method, Properties properties ) {
    VideoView video = findObjectById( target, VideoView.class );
    switch( method ) {
      case "play":
        video.start();
        break;
      case "pause":
        video.pause();
        break;
      case "seek":
        // The position is required and is passed to seekTo as milliseconds.
        video.seekTo( properties.getIntegerChecked( "position" ).intValue() );
        break;
    }
    return null;
  }
}
