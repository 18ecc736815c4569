/*
 * Acts as the root layout that reports its own size changes in two ways. Registered
 * IDisplaySizeListeners receive the raw pixel size. When a widget toolkit and a remote object for
 * this view both exist, the remote object gets its bounds updated and is notified with "Resize",
 * followed by a SplitOperation appended to its message sender.
 */
package com.eclipsesource.tabris.android.internal.toolkit.view;

import android.content.Context;
import android.util.AttributeSet;

import com.eclipsesource.tabris.android.TabrisActivity;
import com.eclipsesource.tabris.client.core.IMessageSender;
import com.eclipsesource.tabris.client.core.IWidgetToolkit;
import com.eclipsesource.tabris.client.core.RemoteObject;
import com.eclipsesource.tabris.client.core.operation.SplitOperation;

import java.util.ArrayList;
import java.util.Arrays;

public class Display extends TabrisRelativeLayout {

  /**
   * Plain list: adding the same listener twice makes it called twice, and remove drops one
   * occurrence.
   */
  private final java.util.List<IDisplaySizeListener> displaySizeListeners = new ArrayList<IDisplaySizeListener>();

  public Display(Context context) {
    this(context, null);
  }

  public Display(Context context, AttributeSet attrSet) {
    super(context, attrSet);
  }

  @Override
  public void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
    super.onSizeChanged(width, height, oldWidth, oldHeight);
    // Local listeners get raw pixel values before the scaled values are sent remotely.
    notifyDisplaySizeListeners(width, height);
    sendDisplayScaleMessage(width, height);
  }

  private void notifyDisplaySizeListeners(int width, int height) {
    for ( IDisplaySizeListener displaySizeListener : displaySizeListeners ) {
      displaySizeListener.displaySizeChanged(width, height);
    } 
  }
  
  private void sendDisplayScaleMessage(int width, int height) {
    TabrisActivity activity = (TabrisActivity) getContext();
    IWidgetToolkit widgetToolkit = activity.getWidgetToolkit();
    // Size changes can happen before the toolkit or the remote object exists; in that case only
    // local listeners are told.
    if (widgetToolkit != null) {
      int scaledWidth = widgetToolkit.divideByDensityFactor(width);
      int scaledHeight = widgetToolkit.divideByDensityFactor(height);
      RemoteObject remoteObject = activity.getRemoteObject(this);
      if (remoteObject != null) {
        // Bounds always start at 0,0, with width and height passed through divideByDensityFactor.
        remoteObject.set("bounds", Arrays.<Integer>asList(0, 0, scaledWidth, scaledHeight));
        remoteObject.notify("Resize");
        IMessageSender messageSender = remoteObject.getMessageSender();
        // Appended after the bounds and "Resize" so they end up on one side of the split.
        messageSender.appendOperation(new SplitOperation());
      }
    }
  }

  public void addDisplaySizeListener(IDisplaySizeListener displaySizeListener) {
    this.displaySizeListeners.add(displaySizeListener);
  }

  public void removeDisplaySizeListener(IDisplaySizeListener displaySizeListener) {
    this.displaySizeListeners.remove(displaySizeListener);
  }
}
