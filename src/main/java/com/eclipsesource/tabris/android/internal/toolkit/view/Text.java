/*
 * Auto-complete text field that forwards selection changes to an optional listener and changes how
 * a chosen suggestion is applied when its adapter is a TextReplacementAdapter. In that case
 * replaceText is suppressed instead of replacing the whole text. The item click listener then
 * swaps only the key typed just before the cursor for the entry's value.
 */
package com.eclipsesource.tabris.android.internal.toolkit.view;

import android.content.Context;
import android.support.v7.widget.AppCompatAutoCompleteTextView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;

public class Text extends AppCompatAutoCompleteTextView {

  private TextSelectionChangeListener selectionChangeListener;

  public Text( Context context ) {
    super( context );
    setOnItemClickListener( new ItemClickListener( this ) );
  }

  public void setSelectionChangeListener( TextSelectionChangeListener listener ) {
    this.selectionChangeListener = listener;
  }

  @Override
  protected void onSelectionChanged( int selStart, int selEnd ) {
    super.onSelectionChanged( selStart, selEnd );
    // The listener is optional; selection changes are only forwarded once one is set.
    if( selectionChangeListener != null ) {
      selectionChangeListener.afterSelectionChanged( selStart, selEnd );
    }
  }

  @Override
  protected void replaceText( CharSequence text ) {
    // With a replacement adapter the default whole-text replacement is skipped, leaving the edit
    // to ItemClickListener.
    if( !( getAdapter() instanceof TextReplacementAdapter ) ) {
      super.replaceText( text );
    }
  }

  private static class ItemClickListener implements AdapterView.OnItemClickListener {
    private final AutoCompleteTextView autoCompleteTextView;

    public ItemClickListener( AutoCompleteTextView autoCompleteTextView ) {
      this.autoCompleteTextView = autoCompleteTextView;
    }

    @Override
    public void onItemClick( AdapterView<?> parent, View view, int position, long id ) {
      ListAdapter listAdapter = autoCompleteTextView.getAdapter();
      if( listAdapter instanceof TextReplacementAdapter ) {
        TextReplacementAdapter textReplacementAdapter = (TextReplacementAdapter)listAdapter;
        TextReplacement.Entry entry = textReplacementAdapter.getItem( position );
        handleTextReplacement( entry );
      }
    }

    /**
     * Example: with text "ab:x", the cursor at 4, key ":x" and value "Y", the text before is "ab"
     * and the text after is "". The new text becomes "abY" and the cursor moves to 4 - 2 + 1 = 3,
     * just after the inserted value. The key is expected to end exactly at the cursor.
     */
    private void handleTextReplacement( TextReplacement.Entry entry ) {
      String key = entry.getKey();
      String value = entry.getValue();
      // The keyboard's composing state is cleared before the text is read and rewritten.
      autoCompleteTextView.clearComposingText();
      String text = autoCompleteTextView.getText().toString();
      int cursorPosition = autoCompleteTextView.getSelectionEnd();
      String textBeforeCursor = text.substring( 0, ( cursorPosition - key.length() ) );
      String textAfterCursor = text.substring( cursorPosition, text.length() );
      String newText = textBeforeCursor + value + textAfterCursor;
      autoCompleteTextView.setText( newText );
      autoCompleteTextView.setSelection( cursorPosition - key.length() + value.length() );
    }
  }

}
