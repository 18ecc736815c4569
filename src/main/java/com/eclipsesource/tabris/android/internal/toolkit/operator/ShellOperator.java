/*
 * Creates Shells directly on the activity's display view and keeps their overlay views in step.
 * Two property handlers exist, and getPropertyHandler chooses one by the runtime class of the
 * widget. create() adds a modal shell's overlay to the display before the shell. destroy() removes
 * that overlay before the base destroy removes the shell.
 */
package com.eclipsesource.tabris.android.internal.toolkit.operator;

import android.view.View;
import android.view.ViewGroup;

import com.eclipsesource.tabris.android.R;
import com.eclipsesource.tabris.android.TabrisActivity;
import com.eclipsesource.tabris.android.internal.toolkit.property.IPropertyHandler;
import com.eclipsesource.tabris.android.internal.toolkit.property.ModalShellPropertyHandler;
import com.eclipsesource.tabris.android.internal.toolkit.property.ShellPropertyHandler;
import com.eclipsesource.tabris.android.internal.toolkit.view.ModalShell;
import com.eclipsesource.tabris.android.internal.toolkit.view.Shell;
import com.eclipsesource.tabris.android.internal.toolkit.view.TabrisRelativeLayout;
import com.eclipsesource.tabris.client.core.operation.CreateOperation;
import com.eclipsesource.tabris.client.core.operation.DestroyOperation;
import com.eclipsesource.tabris.client.core.util.ValidationUtil;

/**
 * A Shell needs no parent: it goes on the Display. The style APPLICATION_MODAL gives a ModalShell,
 * whose overlay is put on the Display right below it.
 */
public class ShellOperator extends AbstractWidgetOperator {

  public static final String TYPE = "rwt.widgets.Shell";

  /**
   * A ModalShell is served by the modal handler and every other widget by this one.
   */
  private final ShellPropertyHandler<Shell> shellPropertyHandler;
  private final ModalShellPropertyHandler<ModalShell> modalShellPropertyHandler;

  public ShellOperator( TabrisActivity activity ) {
    super( activity );
    shellPropertyHandler = new ShellPropertyHandler<Shell>( activity );
    modalShellPropertyHandler = new ModalShellPropertyHandler<ModalShell>( activity );
  }

  @Override
  public String getType() {
    return TYPE;
  }

  @Override
  protected IPropertyHandler<? extends View> getPropertyHandler( Object widget ) {
    return widget instanceof ModalShell ? modalShellPropertyHandler : shellPropertyHandler;
  }

  @Override
  public void create( CreateOperation operation ) {
    ValidationUtil.validateCreateOperation( operation );
    // The display ViewGroup from the activity layout is the parent of every shell and of every
    // modal overlay.
    ViewGroup display = ( ViewGroup )getActivity().findViewById( R.id.display );
    Shell shell;
    if( operation.getProperties().getListSafe( "style", String.class ).contains( "APPLICATION_MODAL" ) ) {
      ModalShell modalShell = new ModalShell( getActivity() );
      // The overlay fills the whole display and is added before initiateNewView places the shell
      // on the same display.
      display.addView( modalShell.getOverlayView(),
                       new TabrisRelativeLayout.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT,
                                                              ViewGroup.LayoutParams.MATCH_PARENT ) );
      shell = modalShell;
    } else {
      shell = new Shell( getActivity() );
    }
    initiateNewView( operation, shell, display );
  }

  @Override
  public void destroy( DestroyOperation operation ) {
    // The overlay is removed from whatever parent holds it; a plain Shell needs nothing beyond the
    // base destroy.
    View shell = findViewByTarget( operation );
    if( shell instanceof ModalShell ) {
      View overlay = ( ( ModalShell )shell ).getOverlayView();
      ( ( ViewGroup )overlay.getParent() ).removeView( overlay );
    }
    super.destroy( operation );
  }

}
