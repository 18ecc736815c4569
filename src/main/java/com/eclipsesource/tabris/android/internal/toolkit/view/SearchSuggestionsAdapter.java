/*
 * Implements a CursorAdapter for search suggestions that creates its rows in the SearchView's
 * context. It starts without a cursor, inflates a one-line list item per row, and fills it from
 * the suggestion text column.
 */
package com.eclipsesource.tabris.android.internal.toolkit.view;

import android.app.SearchManager;
import android.content.Context;
import android.database.Cursor;
import android.provider.BaseColumns;
import android.support.v4.widget.CursorAdapter;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Shows the proposals of a SearchAction below its SearchView, one text per row, in the
 * SearchView's themed context.
 */
public class SearchSuggestionsAdapter extends CursorAdapter {

  /**
   * These are the columns a suggestion cursor needs: CursorAdapter requires _ID, the text column
   * is shown, and the intent data column goes with each suggestion.
   */
  public static final String[] COLUMNS = {
    BaseColumns._ID, SearchManager.SUGGEST_COLUMN_TEXT_1, SearchManager.SUGGEST_COLUMN_INTENT_DATA
  };

  public SearchSuggestionsAdapter( Context context, SearchView searchView ) {
    // No cursor is set yet, and flag 0 turns off automatic requery; a cursor is supplied later.
    super( searchView.getContext(), null, 0 );
  }

  @Override
  public View newView( Context context, Cursor cursor, ViewGroup parent ) {
    return LayoutInflater.from( context ).inflate( android.R.layout.simple_list_item_1, parent, false );
  }

  @Override
  public void bindView( View view, Context context, Cursor cursor ) {
    TextView textView = ( TextView )view.findViewById( android.R.id.text1 );
    // The column is looked up by name, so its order in the cursor does not matter.
    textView.setText( cursor.getString( cursor.getColumnIndex( SearchManager.SUGGEST_COLUMN_TEXT_1 ) ) );
  }
}
