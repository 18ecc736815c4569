/*
 * An ArrayAdapter for a dropdown of completions whose filter rebuilds the adapter's items from the
 * TextReplacement on each pass. performFiltering finds matches on the Filter's worker thread.
 * publishResults swaps them into the adapter on the UI thread. convertResultToString decides the
 * text that replaces the input when an entry is chosen.
 */
package com.eclipsesource.tabris.android.internal.toolkit.view;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import java.util.ArrayList;

/**
 * Offers the entries of a TextReplacement whose key ends the typed text.
 */
public class TextReplacementAdapter extends ArrayAdapter<TextReplacement.Entry> {

  private final TextReplacement textReplacement;

  public TextReplacementAdapter( Context context, TextReplacement textReplacement ) {
    super( context, android.R.layout.simple_dropdown_item_1line );
    this.textReplacement = textReplacement;
  }

  @Override
  public Filter getFilter() {
    // A new Filter is made on every call, so no filtering state carries over between calls.
    return new Filter() {

      @Override
      protected FilterResults performFiltering( CharSequence constraint ) {
        java.util.List<TextReplacement.Entry> matches = new ArrayList<>();
        for( TextReplacement.Entry entry : textReplacement.getEntries() ) {
          // Matching is by suffix: typed "hello :)" matches the key ":)". A null constraint
          // matches nothing, and an empty key would match any input.
          if( constraint != null && constraint.toString().endsWith( entry.getKey() ) ) {
            matches.add( entry );
          }
        }
        FilterResults results = new FilterResults();
        results.values = matches;
        results.count = matches.size();
        return results;
      }

      @Override
      @SuppressWarnings( "unchecked" )
      protected void publishResults( CharSequence constraint, FilterResults results ) {
        // Turns off automatic notification so that clear and addAll do not each refresh the list;
        // the single notifyDataSetChanged at the end then updates it once.
        setNotifyOnChange( false );
        clear();
        addAll( ( java.util.List<TextReplacement.Entry> )results.values );
        notifyDataSetChanged();
      }

      @Override
      public CharSequence convertResultToString( Object resultValue ) {
        // On selection the entry's value, not its key, is put into the field.
        return ( ( TextReplacement.Entry )resultValue ).getValue();
      }
    };
  }
}
