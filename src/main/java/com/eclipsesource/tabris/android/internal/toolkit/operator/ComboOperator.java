/*
 * Wraps an AppCompatSpinner in Combo, which owns a string adapter and remembers the index set
 * last. The property handler sets items before selectionIndex and reads both back from the
 * spinner. The spinner's selection callback compares the reported position with the remembered
 * index, so only the user's choices reach the script as Selection.
 */
package com.eclipsesource.tabris.android.internal.toolkit.operator;

import android.support.v7.widget.AppCompatSpinner;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.eclipsesource.tabris.android.TabrisActivity;
import com.eclipsesource.tabris.android.internal.toolkit.property.ViewPropertyHandler;
import com.eclipsesource.tabris.client.core.model.Properties;
import com.eclipsesource.tabris.client.core.operation.CreateOperation;

import java.util.ArrayList;
import java.util.List;

/**
 * Operator for "rwt.widgets.Combo": a Spinner with items and selectionIndex. A user's choice
 * sends Selection with the selectionIndex.
 */
public class ComboOperator extends AbstractWidgetOperator {

  public static final String TYPE = "rwt.widgets.Combo";

  /**
   * The Spinner reports every change of its selection, the script's too, after the next layout.
   * Only a change away from the index set last counts as the user's.
   */
  static class Combo extends AppCompatSpinner implements AdapterView.OnItemSelectedListener {

    private final TabrisActivity activity;
    private final ArrayAdapter<String> adapter;
    /**
     * The index set last by the script or reported last by the spinner.
     */
    private int index;

    Combo( TabrisActivity activity ) {
      super( activity );
      this.activity = activity;
      adapter = new ArrayAdapter<>( activity, android.R.layout.simple_spinner_item );
      adapter.setDropDownViewResource( android.R.layout.simple_spinner_dropdown_item );
      setAdapter( adapter );
      setOnItemSelectedListener( this );
    }

    /**
     * New items select the first one.
     */
    void setItems( List<String> items ) {
      adapter.clear();
      adapter.addAll( items );
      // An empty list selects INVALID_POSITION, a non-empty one position 0.
      setIndex( items.isEmpty() ? INVALID_POSITION : 0 );
    }

    void setIndex( int index ) {
      // The field is stored before setSelection, so the later callback for this position finds it
      // equal and sends nothing.
      this.index = index;
      setSelection( index );
    }

    @Override
    public void onItemSelected( AdapterView<?> parent, View view, int position, long id ) {
      // If the script set 2 and the callback reports 2, nothing is sent; if the user then picks 4,
      // index becomes 4 and Selection carries 4.
      if( position != index ) {
        index = position;
        activity.getRemoteObject( this ).notify( "Selection", "selectionIndex", Integer.valueOf( position ) );
      }
    }

    @Override
    public void onNothingSelected( AdapterView<?> parent ) {
    }
  }

  public ComboOperator( TabrisActivity activity ) {
    super( activity, new ViewPropertyHandler<Combo>( activity ) {
      @Override
      public void set( Combo combo, Properties properties ) {
        super.set( combo, properties );
        List<String> items = properties.getList( "items", String.class );
        if( items != null ) {
          combo.setItems( items );
        }
        // selectionIndex is applied after items because setItems resets the selection to 0; in one
        // set carrying both, the given index wins.
        Integer selectionIndex = properties.getInteger( "selectionIndex" );
        if( selectionIndex != null ) {
          combo.setIndex( selectionIndex.intValue() );
        }
      }

      @Override
      public Object get( Combo combo, String property ) {
        switch( property ) {
          case "selectionIndex":
            // Read from the spinner, not from the remembered index.
            return Integer.valueOf( combo.getSelectedItemPosition() );
          case "items":
            List<String> items = new ArrayList<>();
            // The items are copied out of the adapter into a new list.
            for( int i = 0; i < combo.adapter.getCount(); i++ ) {
              items.add( combo.adapter.getItem( i ) );
            }
            return items;
          default:
            return super.get( combo, property );
        }
      }
    } );
  }

  @Override
  public String getType() {
    return TYPE;
  }

  @Override
  public void create( CreateOperation operation ) {
    initiateNewView( operation, new Combo( getActivity() ) );
  }
}
