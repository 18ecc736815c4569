/*
 * Wraps a ListView that always uses a ListSelectionAdapter. The items are replaced as a whole, and
 * the selection lives in the adapter rather than in the ListView's own choice state.
 */
package com.eclipsesource.tabris.android.internal.toolkit.view;

import android.content.Context;
import android.widget.ListView;

/**
 * A ListView over a ListSelectionAdapter.
 */
public class List extends ListView {

  public List( Context context ) {
    super( context );
    setAdapter( new ListSelectionAdapter( context ) );
  }

  @Override
  public ListSelectionAdapter getAdapter() {
    // The cast is valid because the constructor installs this adapter type.
    return ( ListSelectionAdapter )super.getAdapter();
  }

  /**
   * New items clear the selection.
   */
  public void setItems( java.util.List<String> items ) {
    ListSelectionAdapter adapter = getAdapter();
    // Disabling notification stops clear and addAll from each redrawing the list; the single
    // refresh comes from setSelectionIndex.
    adapter.setNotifyOnChange( false );
    adapter.clear();
    adapter.addAll( items );
    // -1 matches no position, so no row is left activated after new items arrive.
    adapter.setSelectionIndex( -1 );
  }

  public void setAlternativeSelection( AlternativeSelection alternativeSelection ) {
    getAdapter().setAlternativeSelection( alternativeSelection );
  }
}
