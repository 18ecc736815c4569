/*
 * Implements TextWatcher to report text changes of a TextView. Only afterTextChanged acts, sending
 * the complete new text as a Modify event on the view's remote object.
 */
package com.eclipsesource.tabris.android.internal.toolkit.view;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import com.eclipsesource.tabris.android.TabrisActivity;

/**
 * Sends Modify with the new text after each change of the text.
 */
public class ModifyListener implements TextWatcher {

  private final TabrisActivity activity;
  private final TextView textView;

  public ModifyListener( TabrisActivity activity, TextView textView ) {
    this.activity = activity;
    this.textView = textView;
  }

  @Override
  public void beforeTextChanged( CharSequence s, int start, int count, int after ) {
  }

  @Override
  public void onTextChanged( CharSequence s, int start, int before, int count ) {
  }

  @Override
  public void afterTextChanged( Editable s ) {
    // The whole current text is sent, not the changed range, and text set from code triggers this
    // as well.
    activity.getRemoteObject( textView ).notify( "Modify", "text", s.toString() );
  }
}
