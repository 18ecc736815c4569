/*
 * Shows an in-app developer console: a scrolling log fed by the JavaScript console through log and
 * by scripts typed into an input field, plus toolbar actions to leave the activity or reload the
 * app, and a menu to filter, clear or share the log. A typed script goes through
 * submitConsoleInput, which records the input, evaluates it on the bridge given to
 * setJavaScriptBridge, and records the result or error. Every entry reaches the one shared adapter
 * through addLogEntry. The bridge must be set before anything is submitted, and the hosting
 * context must be a TabrisActivity because several actions cast it.
 */
package com.eclipsesource.tabris.android.internal.toolkit;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.eclipsesource.tabris.android.R;
import com.eclipsesource.tabris.android.TabrisActivity;
import com.eclipsesource.tabris.android.internal.javascript.Console.ConsoleListener;
import com.eclipsesource.tabris.android.internal.javascript.Console.LogLevel;
import com.eclipsesource.tabris.android.internal.javascript.IJavaScriptBridge;
import com.eclipsesource.tabris.android.internal.javascript.V8Util;
import com.eclipsesource.tabris.android.internal.toolkit.operator.AppOperator;
import com.eclipsesource.tabris.android.internal.toolkit.util.ThemeUtil;
import com.eclipsesource.tabris.client.core.operation.CallOperation;
import com.eclipsesource.tabris.client.core.util.ParamCheck;
import com.eclipsesource.v8.V8ScriptException;
import com.eclipsesource.v8.V8Value;

public class DeveloperConsoleView extends LinearLayout implements ConsoleListener {

  private DeveloperConsoleLogAdapter adapter;
  private RecyclerView logView;
  private IJavaScriptBridge javaScriptBridge;

  /**
   * Passed to the log adapter as its size limit; what happens to entries past 200 is up to that
   * adapter.
   */
  private static final int MAX_LOG_SIZE = 200;

  public DeveloperConsoleView( Context context, AttributeSet attrs ) {
    super( context, attrs );
  }

  @Override
  protected void onFinishInflate() {
    // The console layout is inflated into this view before the setup steps because each of them
    // looks up its child views by id and would find none otherwise.
    super.onFinishInflate();
    setOrientation( VERTICAL );
    LayoutInflater.from( getContext() ).inflate( R.layout.developer_console, this );
    setupLogView();
    setupConsoleInput();
    setupHomeAction();
    setupRestartAction();
    setupOverflowMenu();
  }

  private void setupLogView() {
    adapter = new DeveloperConsoleLogAdapter( getContext(), MAX_LOG_SIZE );
    logView = ( RecyclerView )findViewById( R.id.developer_console_log );
    logView.setAdapter( adapter );
    logView.setHasFixedSize( true );
    LinearLayoutManager layoutManager = new LinearLayoutManager( getContext(), LinearLayoutManager.VERTICAL, false );
    layoutManager.setStackFromEnd( false );
    logView.setLayoutManager( layoutManager );
  }

  private void setupConsoleInput() {
    final EditText editText = ( EditText )findViewById( R.id.developer_console_input_edit_text );
    editText.setOnEditorActionListener( new TextView.OnEditorActionListener() {
      public boolean onEditorAction( TextView v, int actionId, KeyEvent event ) {
        boolean handled = false;
        // Only the keyboard's Done action submits; other editor actions return false so their
        // default handling still runs.
        if( actionId == EditorInfo.IME_ACTION_DONE ) {
          submitConsoleInput( editText );
          handled = true;
        }
        return handled;
      }
    } );
    findViewById( R.id.developer_console_input_submit ).setOnClickListener( new OnClickListener() {
      @Override
      public void onClick( View v ) {
        submitConsoleInput( editText );
      }
    } );
  }

  /**
   * Whitespace-only input is ignored and the field is not cleared. The trimmed script is logged as
   * INPUT before evaluation, so it comes before any output or error entry. A null result, which is
   * also what a thrown error gives, adds no OUTPUT entry.
   */
  private void submitConsoleInput( EditText editText ) {
    String script = editText.getText().toString().trim();
    if( !script.isEmpty() ) {
      addLogEntry( new LogEntry( LogLevel.INPUT, script ) );
      Object resultObject = evaluateScript( script );
      if( resultObject != null ) {
        addOutputLogEntry( resultObject );
      }
    }
  }

  /**
   * Returns the script's value, or null if evaluation threw. The 'flush' event is triggered only
   * after a successful evaluation. If only that trigger throws, the error is logged but the result
   * already obtained is still returned. V8 errors are logged with their JavaScript message, and
   * any other exception with its Java message.
   */
  @Nullable
  private Object evaluateScript( String script ) {
    Object resultObject = null;
    try {
      resultObject = javaScriptBridge.evaluateScript( script );
      javaScriptBridge.evaluateScript( "tabris.trigger('flush')" );
    } catch( V8ScriptException scriptException ) {
      addLogEntry( new LogEntry( LogLevel.ERROR,
                                 V8Util.createUncaughtExceptionMessage( scriptException.getJSMessage() ) ) );
    } catch( Exception exception ) {
      addLogEntry( new LogEntry( LogLevel.ERROR,
                                 V8Util.createUncaughtExceptionMessage( exception.getMessage() ) ) );
    }
    return resultObject;
  }

  /**
   * A V8 value is stringified and then released here, so the caller must not use it afterwards;
   * any other result is shown through toString.
   */
  private void addOutputLogEntry( Object output ) {
    String result;
    if( output instanceof V8Value ) {
      result = V8Util.stringify( ( V8Value )output );
      ( ( V8Value )output ).release();
    } else {
      result = output.toString();
    }
    addLogEntry( new LogEntry( LogLevel.OUTPUT, result ) );
  }

  private void setupOverflowMenu() {
    View view =  findViewById( R.id.developer_console_action_overflow );
    view.setOnClickListener( new OnClickListener() {
      @Override
      public void onClick( View v ) {
        showOverflowMenu( v );
      }
    } );
  }

  @Override
  public void log( LogLevel logLevel, String message ) {
    addLogEntry( new LogEntry( logLevel, message ) );
  }

  private void showOverflowMenu( View view ) {
    PopupMenu popup = new PopupMenu( view.getContext(), view );
    MenuInflater inflater = popup.getMenuInflater();
    inflater.inflate( R.menu.developer_console_menu, popup.getMenu() );
    popup.setOnMenuItemClickListener( new PopupMenu.OnMenuItemClickListener() {

      @Override
      public boolean onMenuItemClick( MenuItem item ) {
        boolean result = false;
        int itemId = item.getItemId();
        if( itemId == R.id.developer_console_action_filter_log ) {
          filterLog();
          result = true;
        } else if( itemId ==  R.id.developer_console_action_clear_log ) {
          clearLog();
          result = true;
        } else if( itemId ==  R.id.developer_console_action_share_log ) {
          shareLog();
          result = true;
        }
        return result;
      }
    } );
    popup.show();
  }

  private void shareLog() {
    Intent sharingIntent = new Intent( Intent.ACTION_SEND );
    sharingIntent.setType( "text/plain" );
    sharingIntent.putExtra( Intent.EXTRA_SUBJECT, getSubject() );
    sharingIntent.putExtra( Intent.EXTRA_TEXT, getLogAsString() );
    getContext().startActivity( Intent.createChooser( sharingIntent, "Share log" ) );
  }

  private String getSubject() {
    int activityLabelResId = ThemeUtil.getActivityLabelResId( getTabrisActivity() );
    return activityLabelResId != 0 ? getContext().getString( activityLabelResId ) + " log" : "Log";
  }

  /**
   * Writes one line per entry, in adapter position order, with the message only and no level.
   * StringBuilder appends a null message as the text null.
   */
  private String getLogAsString() {
    StringBuilder stringBuilder = new StringBuilder();
    int count = adapter.getItemCount();
    for( int i = 0; i < count; i++ ) {
      LogEntry entry = adapter.getEntry( i );
      stringBuilder.append( entry.getMessage() );
      stringBuilder.append( '\n' );
    }
    return stringBuilder.toString();
  }

  private void clearLog() {
    adapter.clear();
  }

  private void filterLog() {
    AlertDialog.Builder builder = new AlertDialog.Builder( getContext() );
    // Labels after "All" map by position to LogLevel.values(): dialog index which becomes ordinal
    // which - 1. This relies on the first five LogLevel constants being in the order of these
    // labels; for example "Warning" is which 2, which gives values()[1].
    CharSequence[] items = new CharSequence[]{
      "All",
      "Error",
      "Warning",
      "Info",
      "Log",
      "Debug"
    };
    builder.setSingleChoiceItems( items, getLogLevelFilterIndex(), new DialogInterface.OnClickListener() {
        @Override
        public void onClick( DialogInterface dialog, int which ) {
          if( which == 0 ) {
            adapter.setLogLevelFilter( null );
          } else {
            adapter.setLogLevelFilter( LogLevel.values()[ which - 1 ] );
          }
          dialog.dismiss();
        }
      } )
      .show();
  }

  /**
   * Inverse of the mapping in filterLog: a filter with ordinal i gives dialog index i + 1, so
   * ordinal 1 gives 2. A null filter matches no constant and gives 0, which is "All".
   */
  private int getLogLevelFilterIndex() {
    LogLevel logLevelFilter = adapter.getLogLevelFilter();
    LogLevel[] logLevels = LogLevel.values();
    for( int i = 0; i < logLevels.length; i++ ) {
      LogLevel value = logLevels[i];
      if( value == logLevelFilter ) {
        return i + 1;
      }
    }
    return 0;
  }


  private void setupHomeAction() {
    View homeView = findViewById( R.id.developer_console_action_home );
    homeView.setOnClickListener( new OnClickListener() {
      @Override
      public void onClick( View v ) {
        TabrisActivity tabrisActivity = getTabrisActivity();
        // Hands result code 3 to the activity that started this one through the standard activity
        // result, then closes the activity.
        tabrisActivity.setResult( 3 );
        tabrisActivity.finish();
      }
    } );
  }

  private void setupRestartAction() {
    View restartView = findViewById( R.id.developer_console_action_restart_app );
    restartView.setOnClickListener( new OnClickListener() {
      @Override
      public void onClick( View v ) {
        // Looks up the operator registered under "tabris.App" and issues a "reload" call on it
        // with null properties.
        AppOperator appOperator = ( AppOperator )getTabrisActivity().getWidgetToolkit().getOperatorRegistry().get( "tabris.App" );
        appOperator.call( new CallOperation( "tabris.App", "reload", null ) );
      }
    } );
  }

  /**
   * Mirrors each entry to the activity's debug log under tag "Tabris" as the level followed by the
   * message. "<no-message>" replaces a null message only in that mirror; the adapter still
   * receives the original entry. The list is then scrolled toward its end so the newest entry
   * comes into view.
   */
  public void addLogEntry( LogEntry logEntry ) {
    TabrisActivity tabrisActivity = getTabrisActivity();
    String message = logEntry.getMessage() != null ? logEntry.getMessage() : "<no-message>";
    tabrisActivity.logDebug( "Tabris", logEntry.getLogLevel() + " " + message );
    adapter.add( logEntry );
    logView.smoothScrollToPosition( adapter.getItemCount() );
  }

  /**
   * Throws ClassCastException if this view was inflated with a context that is not a
   * TabrisActivity.
   */
  private TabrisActivity getTabrisActivity() {
    return ( TabrisActivity )getContext();
  }

  public void setJavaScriptBridge( IJavaScriptBridge javaScriptBridge ) {
    this.javaScriptBridge = javaScriptBridge;
  }

  public IJavaScriptBridge getJavaScriptBridge() {
    return javaScriptBridge;
  }

  public static class LogEntry  {

    private LogLevel logLevel;
    private String message;

    public LogEntry( LogLevel logLevel, String message ) {
      // The level must be non-null because hashCode calls it directly; the message may be null.
      ParamCheck.notNull( logLevel, LogLevel.class );
      this.logLevel = logLevel;
      this.message = message;
    }

    public LogLevel getLogLevel() {
      return logLevel;
    }

    public String getMessage() {
      return message;
    }

    @Override
    public boolean equals( Object o ) {
      boolean result = true;
      if( this != o ) {
        if( o == null || getClass() != o.getClass() ) {
          result = false;
        } else {
          LogEntry logEntry = ( LogEntry )o;
          // The level is an enum, so identity comparison is enough. The message is compared by
          // value, and two null messages are equal.
          if( logLevel != logEntry.logLevel
              || ( message == null ? logEntry.message != null : !message.equals( logEntry.message ) ) ) {
            result = false;
          }
        }
      }
      return result;
    }

    @Override
    public int hashCode() {
      // Uses the same two fields as equals, and a null message contributes 0, so equal entries
      // always get equal hashes.
      int result = logLevel.hashCode();
      result = 31 * result + ( message != null ? message.hashCode() : 0 );
      return result;
    }

  }
}
