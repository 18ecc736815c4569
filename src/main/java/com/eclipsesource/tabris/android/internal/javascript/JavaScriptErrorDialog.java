/*
 * Reports a failed JavaScript run by showing an alert with the exception message and an OK button
 * that only closes it. In debug mode the exception is also written to the Android log and added as
 * an error entry to the developer console view.
 */
package com.eclipsesource.tabris.android.internal.javascript;

import android.app.AlertDialog;
import android.util.Log;

import com.eclipsesource.tabris.android.R;
import com.eclipsesource.tabris.android.TabrisActivity;
import com.eclipsesource.tabris.android.internal.toolkit.DeveloperConsoleView;
import com.eclipsesource.tabris.android.internal.toolkit.util.ThemeUtil;
import com.eclipsesource.tabris.client.core.util.ParamCheck;

class JavaScriptErrorDialog {

  private final TabrisActivity activity;

  JavaScriptErrorDialog( TabrisActivity activity ) {
    ParamCheck.notNull( activity, TabrisActivity.class );
    this.activity = activity;
  }

  public void show( Exception exception ) {
    if( activity.isDebugMode() ) {
      Log.e( "Tabris", "Could not execute JavaScript", exception );
      DeveloperConsoleView console = ( DeveloperConsoleView )activity.findViewById( R.id.developer_console );
      console.addLogEntry( new DeveloperConsoleView.LogEntry( Console.LogLevel.ERROR, exception.getMessage() ) );
    }
    new AlertDialog.Builder( activity )
      .setTitle( getTitleResId() )
      .setMessage( "Could not execute JavaScript.\n\n" + exception.getMessage() )
      .setPositiveButton( android.R.string.ok, null )
      .show();
  }

  private int getTitleResId() {
    // A label id of 0 is treated as missing and replaced by the library name.
    int labelResId = ThemeUtil.getActivityLabelResId( activity );
    if( labelResId == 0 ) {
      labelResId = R.string.library_name;
    }
    return labelResId;
  }
}
