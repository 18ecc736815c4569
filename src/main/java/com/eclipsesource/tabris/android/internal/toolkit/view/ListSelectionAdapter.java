/*
 * Supplies the list's text rows through ArrayAdapter and marks the row at the stored selection
 * index as activated. The activated row layout gives that row its selected look.
 */
package com.eclipsesource.tabris.android.internal.toolkit.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

/**
 * The items of a List; the selected one shows as activated.
 */
public class ListSelectionAdapter extends ArrayAdapter<String> {

  private int selection = -1;
  private AlternativeSelection alternativeSelection;

  public ListSelectionAdapter( Context context ) {
    // This built-in layout draws its activated state, which getView toggles.
    super( context, android.R.layout.simple_list_item_activated_1 );
  }

  @Override
  public View getView( int position, View convertView, ViewGroup parent ) {
    View view = super.getView( position, convertView, parent );
    // Every row is set each time, so a recycled view that was activated for another position is
    // reset.
    view.setActivated( position == selection );
    return view;
  }

  public void setSelectionIndex( int selection ) {
    this.selection = selection;
    // Redraws at once so the activated row moves to the new index.
    notifyDataSetChanged();
  }

  public int getSelection() {
    return selection;
  }

  public AlternativeSelection getAlternativeSelection() {
    return alternativeSelection;
  }

  public void setAlternativeSelection( AlternativeSelection alternativeSelection ) {
    this.alternativeSelection = alternativeSelection;
  }
}
