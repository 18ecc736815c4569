/*
 * Builds single-line AppCompat edit fields for TextInput widgets and sends all their property
 * changes to one shared TextInputPropertyHandler. At creation, every field gets an editor-action
 * listener and a text-change listener. listen also switches the keyboard's action from the
 * "accept" flag. It adds or removes a ModifyListener, which is kept in the listener registry so
 * that it can be found and detached later.
 */
package com.eclipsesource.tabris.android.internal.toolkit.operator;

import android.support.v7.widget.AppCompatEditText;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.eclipsesource.tabris.android.TabrisActivity;
import com.eclipsesource.tabris.android.internal.toolkit.property.IPropertyHandler;
import com.eclipsesource.tabris.android.internal.toolkit.property.TextInputPropertyHandler;
import com.eclipsesource.tabris.android.internal.toolkit.view.DefaultSelectionKeyListener;
import com.eclipsesource.tabris.android.internal.toolkit.view.ModifyListener;
import com.eclipsesource.tabris.android.internal.toolkit.view.TextChangeListener;
import com.eclipsesource.tabris.client.core.operation.CreateOperation;
import com.eclipsesource.tabris.client.core.operation.ListenOperation;

public class TextInputOperator extends AbstractWidgetOperator {

  public static final String TYPE = "tabris.TextInput";

  /**
   * This one handler serves every field that this operator creates.
   */
  private final IPropertyHandler<EditText> propertyHandler;

  public TextInputOperator( TabrisActivity activity ) {
    super( activity );
    this.propertyHandler = new TextInputPropertyHandler<EditText>( activity );
  }

  @Override
  public String getType() {
    return TYPE;
  }

  @Override
  protected IPropertyHandler<EditText> getPropertyHandler( Object widget ) {
    return propertyHandler;
  }

  @Override
  public void create( CreateOperation operation ) {
    EditText widget = new AppCompatEditText( getActivity() );
    widget.setSingleLine( true );
    widget.setGravity( Gravity.TOP );
    widget.setOnEditorActionListener( new DefaultSelectionKeyListener( getActivity() ) );
    widget.addTextChangedListener( new TextChangeListener( getActivity(), widget ) );
    initiateNewView( operation, widget );
  }

  @Override
  public void listen( ListenOperation operation ) {
    super.listen( operation );
    // This runs after the base listen, so the inherited listener handling is done before the IME
    // options are changed.
    listenAccept( operation );
  }

  private void listenAccept( ListenOperation operation ) {
    Boolean accept = operation.getProperties().getBoolean( "accept" );
    // When "accept" is absent, the IME options stay unchanged; true gives the Done action and
    // false sets IME_NULL.
    if( accept != null ) {
      EditText editView = (EditText)findViewByTarget( operation );
      if( accept ) {
        editView.setImeOptions( EditorInfo.IME_ACTION_DONE );
      } else {
        editView.setImeOptions( EditorInfo.IME_NULL );
      }
    }
  }

  @Override
  protected void attachModifyListener( ListenOperation operation ) {
    EditText view = (EditText)findViewByTarget( operation );
    ModifyListener modifyListener = new ModifyListener( getActivity(), view );
    view.addTextChangedListener( modifyListener );
    // The listener is stored under the view's object id, so removeModifyListener can find it by
    // the operation target.
    getListenerRegistry().registerListener( getObjectId( view ), modifyListener );
  }

  @Override
  protected void removeModifyListener( ListenOperation operation ) {
    TextWatcher listener = getListenerRegistry().unregisterListener( operation.getTarget(), TextWatcher.class );
    // If no listener was registered for the target, removal does nothing.
    if( listener != null ) {
      EditText textView = (EditText)findViewByTarget( operation );
      textView.removeTextChangedListener( listener );
    }
  }
}
