/*
 * Applies a property bag to a list view and reads list state back by property name. set runs the
 * parent handler first, then applies items, selection, top index and the alternative-selection
 * flag in that order, each only when its key is present. get dispatches on the name and hands
 * anything else to the parent. Selection is held as one index on the list's ListSelectionAdapter,
 * so the list-shaped "selectionIndices" value is narrowed on write and widened on read.
 */
package com.eclipsesource.tabris.android.internal.toolkit.property;

import android.widget.ListAdapter;

import com.eclipsesource.tabris.android.TabrisActivity;
import com.eclipsesource.tabris.android.internal.toolkit.util.ColorUtil;
import com.eclipsesource.tabris.android.internal.toolkit.view.AlternativeSelection;
import com.eclipsesource.tabris.android.internal.toolkit.view.List;
import com.eclipsesource.tabris.android.internal.toolkit.view.ListSelectionAdapter;
import com.eclipsesource.tabris.client.core.model.Properties;
import com.eclipsesource.tabris.client.core.util.ParamCheck;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

public class ListPropertyHandler<T extends List> extends ViewPropertyHandler<T> {

  public ListPropertyHandler( TabrisActivity activity ) {
    super( activity );
  }

  /**
   * Items are applied before selection and top index, so those indices are applied once any new
   * items are in place.
   */
  @Override
  public void set( T list, Properties properties ) {
    super.set( list, properties );
    setItems( list, properties );
    setSelectionIndices( list, properties );
    setTopIndex( list, properties );
    setAlternativeSelection( list, properties );
  }

  private void setItems( T list, Properties properties ) {
    java.util.List<String> items = properties.getList( "items", String.class );
    if( items != null ) {
      list.setItems( items );
    }
  }

  /**
   * Only the first entry is used and an absent key leaves the selection unchanged; e.g. [3, 5]
   * selects 3, while [] stores -1 to clear it.
   */
  private void setSelectionIndices( T list, Properties properties ) {
    java.util.List<Integer> selectionIndices = properties.getList( "selectionIndices", Integer.class );
    if( selectionIndices != null ) {
      ListSelectionAdapter adapter = list.getAdapter();
      if( selectionIndices.isEmpty() ) {
        adapter.setSelectionIndex( -1 );
      } else {

        adapter.setSelectionIndex( selectionIndices.get( 0 ).intValue() );
      }
    }
  }

  /**
   * Smooth scrolling runs over time, so reading "topIndex" right after may still report the old
   * first visible position.
   */
  private void setTopIndex( T list, Properties properties ) {
    Integer topIndex = properties.getInteger( "topIndex" );
    if( topIndex != null ) {
      list.smoothScrollToPosition( topIndex.intValue() );
    }
  }

  /**
   * getPropertiesSafe lets a missing "data" entry still be queried; any non-null "altSelection"
   * string turns on AlternativeSelection.ALL, whatever its text.
   */
  private void setAlternativeSelection( T list, Properties properties ) {
    Properties data = properties.getPropertiesSafe( "data" );
    String altSelection = data.getString( "altSelection" );
    if( altSelection != null ) {
      list.setAlternativeSelection( AlternativeSelection.ALL );
    }
  }

  /**
   * The parent background is applied only when a color tuple is present, and the same color
   * becomes the cache color hint that getBackground reads back.
   */
  @Override
  public void setBackground( T list, Properties properties ) {
    java.util.List<Integer> background = properties.getList( "background", Integer.class );
    if( background != null ) {
      super.setBackground( list, properties );
      list.setCacheColorHint( ColorUtil.colorTupleToInt( background ) );
    }
  }

  /**
   * Both arguments must be non-null.
   */
  @Override
  public Object get( T list, String property ) {
    ParamCheck.notNull( list, List.class );
    ParamCheck.notNull( property, "property" );
    Object result;
    switch( property ) {
      case "items":
        result = getItems( list );
        break;
      case "selectionIndices":
        result = getSelectionIndices( list );
        break;
      case "topIndex":
        result = getTopIndex( list );
        break;
      case "altSelection":
        result = getAlternativeSelection( list );
        break;
      default:
        result = super.get( list, property );
        break;
    }
    return result;
  }

  /**
   * Builds a new list from the adapter's current items, in adapter order.
   */
  private Object getItems( T list ) {
    ListAdapter adapter = list.getAdapter();
    java.util.List<Object> result = new ArrayList<>();
    for( int i = 0; i < adapter.getCount(); i++ ) {
      result.add( adapter.getItem( i ) );
    }
    return result;
  }

  /**
   * Mirrors setSelectionIndices: the -1 marker becomes an empty list, any other index a
   * one-element list, e.g. 2 yields [2].
   */
  private Object getSelectionIndices( T list ) {
    Object result;
    ListSelectionAdapter listSelectionAdapter = list.getAdapter();
    int selection = listSelectionAdapter.getSelection();
    if( selection == -1 ) {
      result = Collections.emptyList();
    } else {
      result = Arrays.asList( selection );
    }
    return result;
  }

  private Object getTopIndex( T list ) {
    return Integer.valueOf( list.getFirstVisiblePosition() );
  }

  /**
   * Yields null when the adapter has no alternative selection.
   */
  private Object getAlternativeSelection( T list ) {
    Object result;
    ListSelectionAdapter listSelectionAdapter = list.getAdapter();
    AlternativeSelection alternativeSelection = listSelectionAdapter.getAlternativeSelection();
    if( alternativeSelection != null ) {
      result = alternativeSelection.getKey();
    } else {
      result = null;
    }
    return result;
  }

  /**
   * Reports the cache color hint rather than the drawn background, matching what setBackground
   * stores.
   */
  @Override
  public Object getBackground( T view ) {
    return ColorUtil.intToColorTuple( view.getCacheColorHint() );
  }

}
