/*
 * Keeps each ClientDialog as a plain collection of properties and builds an Android AlertDialog
 * only when "open" is called, from the values held at that moment. Setting properties while the
 * dialog is shown does not change it. The ClientDialog listens to button clicks and dismissal and
 * reports them to the remote object found by its id; dismissal also clears the held AlertDialog,
 * which "close" and destroying rely on.
 */
package com.eclipsesource.tabris.android.internal.toolkit.operator;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.eclipsesource.tabris.android.TabrisActivity;
import com.eclipsesource.tabris.client.core.RemoteObject;
import com.eclipsesource.tabris.client.core.model.Properties;

/**
 * Operator for "tabris.ClientDialog": an AlertDialog with title, message, severity ("INFO",
 * "WARNING" or "ERROR") and the texts of its buttons buttonOk, buttonCancel and buttonNeutral.
 * "open" shows it and "close" dismisses it. A pressed button sends "Selection" with "button" (ok,
 * cancel or neutral); closing sends "ClientDialogClose".
 */
public class ClientDialogOperator extends AbstractObjectOperator<ClientDialogOperator.ClientDialog> {

  public static final String TYPE = "tabris.ClientDialog";

  public ClientDialogOperator( TabrisActivity activity ) {
    super( activity, ClientDialog.class );
  }

  @Override
  public String getType() {
    return TYPE;
  }

  @Override
  protected ClientDialog createObject( String target, Properties properties ) {
    return new ClientDialog( target );
  }

  @Override
  protected void applyProperties( ClientDialog dialog, Properties properties ) {
    // Properties are merged: a later set overwrites the keys it names and keeps all others.
    dialog.properties.add( properties.getAll() );
  }

  @Override
  public Object call( String target, String method, Properties properties ) {
    // The dialog is looked up by target before the method is checked.
    ClientDialog dialog = findObject( target );
    if( "open".equals( method ) ) {
      dialog.open();
    } else if( "close".equals( method ) && dialog.alertDialog != null ) {
      dialog.alertDialog.dismiss();
    }
    return null;
  }

  @Override
  protected void destroyObject( ClientDialog dialog ) {
    // Dismissing triggers onDismiss, which clears alertDialog.
    if( dialog.alertDialog != null ) {
      dialog.alertDialog.dismiss();
    }
  }

  class ClientDialog implements DialogInterface.OnClickListener, DialogInterface.OnDismissListener {

    private final String id;
    private final Properties properties = new Properties();
    private AlertDialog alertDialog;

    ClientDialog( String id ) {
      this.id = id;
    }

    /**
     * Each open builds a fresh AlertDialog from the current properties and replaces the reference
     * to any earlier one.
     */
    void open() {
      AlertDialog.Builder builder = new AlertDialog.Builder( getActivity() )
        .setTitle( properties.getString( "title" ) )
        .setMessage( properties.getString( "message" ) )
        .setPositiveButton( properties.getString( "buttonOk" ), this )
        .setNegativeButton( properties.getString( "buttonCancel" ), this )
        .setNeutralButton( properties.getString( "buttonNeutral" ), this )
        .setOnDismissListener( this );
      String severity = properties.getString( "severity" );
      // Any other severity, or none, gives a dialog without an icon.
      if( "INFO".equals( severity ) ) {
        builder.setIcon( android.R.drawable.ic_dialog_info );
      } else if( "WARNING".equals( severity ) || "ERROR".equals( severity ) ) {
        builder.setIcon( android.R.drawable.ic_dialog_alert );
      }
      alertDialog = builder.show();
    }

    @Override
    public void onClick( DialogInterface dialog, int which ) {
      // The positive button maps to "ok", the negative to "cancel", any other to "neutral".
      String button = which == DialogInterface.BUTTON_POSITIVE ? "ok"
                    : which == DialogInterface.BUTTON_NEGATIVE ? "cancel" : "neutral";
      getObjectRegistry().getRemoteObject( id ).notify( "Selection", "button", button );
    }

    @Override
    public void onDismiss( DialogInterface dialog ) {
      // Cleared first, so a later close or destroy does not dismiss it again.
      alertDialog = null;
      RemoteObject remoteObject = getObjectRegistry().getRemoteObject( id );
      // null once the dialog was destroyed
      if( remoteObject != null ) {
        remoteObject.notify( "ClientDialogClose" );
      }
    }
  }

}
