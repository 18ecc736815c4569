/*
 * Turns user drags on a Scale into a "selection" property update and a Selection event on its
 * remote object. The reported value is shifted back by the scale's original minimum.
 */
package com.eclipsesource.tabris.android.internal.toolkit.view;

import android.widget.SeekBar;

import com.eclipsesource.tabris.android.TabrisActivity;
import com.eclipsesource.tabris.client.core.RemoteObject;
import com.eclipsesource.tabris.client.core.util.ParamCheck;

public class ScaleChangeListener implements SeekBar.OnSeekBarChangeListener {

  private final TabrisActivity activity;

  public ScaleChangeListener( TabrisActivity activity ) {
    this.activity = ParamCheck.notNull( activity, TabrisActivity.class );
  }

  @Override
  public void onProgressChanged( SeekBar seekBar, int progress, boolean fromUser ) {
    // Programmatic changes and plain SeekBars are ignored, so setting progress from code sends no
    // event.
    if( seekBar instanceof Scale && fromUser ) {
      Scale scale = ( Scale )seekBar;
      RemoteObject remoteObject = this.activity.getRemoteObject( scale );
      // The SeekBar's progress starts at zero, so the original minimum is added back; for example
      // a minimum of 10 and progress 5 give a selection of 15.
      int selection = scale.getProgress() + scale.getOriginalMin();
      remoteObject.set( "selection", selection );
      remoteObject.notify( "Selection", "selection", Integer.valueOf( selection ) );
    }
  }

  /**
   * Only the progress change matters, so the touch start and stop callbacks are empty.
   */
  @Override
  public void onStartTrackingTouch( SeekBar seekBar ) {
  }

  @Override
  public void onStopTrackingTouch( SeekBar seekBar ) {
  }
}
