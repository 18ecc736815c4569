/*
 * A TextWatcher that ignores the before and during callbacks and reports only in afterTextChanged,
 * so each edit produces one "text" set with the whole current text.
 */
package com.eclipsesource.tabris.android.internal.toolkit.view;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.eclipsesource.tabris.android.TabrisActivity;

/**
 * Hands the text of an edit field to the remote side after each change.
 */
public class TextChangeListener implements TextWatcher {

  private final TabrisActivity activity;
  private final EditText editText;

  public TextChangeListener( TabrisActivity activity, EditText editText ) {
    this.activity = activity;
    this.editText = editText;
  }

  @Override
  public void beforeTextChanged( CharSequence s, int start, int count, int after ) {
  }

  @Override
  public void onTextChanged( CharSequence s, int start, int before, int count ) {
  }

  @Override
  public void afterTextChanged( Editable s ) {
    // Looks up the remote object on every change instead of keeping it; RemoteObject.set only
    // queues the change, so it leaves with the next send.
    activity.getRemoteObject( editText ).set( "text", s.toString() );
  }
}
