/*
 * Turns the arguments of console calls into one message string and passes it, with a LogLevel, to
 * every registered ConsoleListener. Lists, maps, V8 values and other objects each get their own
 * text form, and several arguments are joined by single spaces. Error messages are also shown to
 * the user in a long toast on the activity.
 */
package com.eclipsesource.tabris.android.internal.javascript;

import android.widget.Toast;

import com.eclipsesource.tabris.android.TabrisActivity;
import com.eclipsesource.v8.V8Object;
import com.eclipsesource.v8.V8Value;
import com.google.common.base.Joiner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Console {
  
  public static enum LogLevel {
    ERROR, WARNING, INFO, LOG, DEBUG, INPUT, OUTPUT;
  }

  public static interface ConsoleListener {
    void log(LogLevel logLevel, String message);
  }
  
  private final TabrisActivity activity;
  private List<ConsoleListener> consoleListeners;
  private Toast toast;

  public Console(TabrisActivity activity) {
    this.activity = activity;
    consoleListeners = new ArrayList<ConsoleListener>();
  }
  
  public void error(Object... args) {
    String message = argsToString(args);
    log(LogLevel.ERROR, message);
    showToast(message);
  }
  
  public void warn(Object... args) {
    log(LogLevel.WARNING, argsToString(args));
  }
  
  public void info(Object... args) {
    log(LogLevel.INFO, argsToString(args));
  }
  
  public void log(Object... args) {
    log(LogLevel.LOG, argsToString(args));
  }
  
  public void debug(Object... args) {
    log(LogLevel.DEBUG, argsToString(args));
  }
  
  /**
   * A null array gives "null", an empty array gives an empty string, and a single argument is
   * converted as is. Otherwise the converted arguments are joined with one space and the result is
   * trimmed, so ("a", 1) gives "a 1" and ("", "x") gives "x".
   */
  private String argsToString(Object... args) {
    String result;
    if (args == null) {
      result = "null";
    } else if (args.length == 1) {
      result = toString(args[0]);
    } else {
      StringBuilder buffer = new StringBuilder();
      for (int i = 0; i < args.length; i++) {
        buffer.append(toString(args[i]));
        if (i < args.length - 1) {
          buffer.append(' ');
        }
      }
      result = buffer.toString().trim();
    }
    return result;
  }

  private String toString(Object arg) {
    String result;
    if (arg instanceof List<?>) {
      result = Joiner.on(" ").join((List<?>)arg);
    } else if (arg instanceof Map<?, ?>) {
      result = "{" 
             + Joiner.on(", ").withKeyValueSeparator(": ").join((Map<?, ?>)arg)
             + "}";
     } else if (arg instanceof V8Value) {
       result = V8Util.stringify((V8Object)arg);
     } else if (arg != null) {
       result = arg.toString();
     } else {
       result = "null";
     }
    return result;
  }

  /**
   * Walks the list backwards, so the most recently added listener is called first. A listener that
   * removes itself during its call does not cause the next one to be skipped.
   */
  private void log(LogLevel logLevel, String message) {
    for (int i = consoleListeners.size()-1; i>=0; i--) {
      consoleListeners.get(i).log(logLevel, message);
    }
  }
  
  private void showToast(String message) {
    // Created once with empty text and then reused, so a new error replaces the text of the same
    // toast.
    if(toast == null) {
      toast = Toast.makeText(activity, "", Toast.LENGTH_LONG);
    }
    toast.setText(message);
    toast.show();
  }

  public void addConsoleListener(ConsoleListener consoleListener) {
    consoleListeners.add(consoleListener);
  }
  
  public boolean removeConsoleListener(ConsoleListener consoleListener) {
    return consoleListeners.remove(consoleListener);
  }
  
}
