/*
 * Provides a start-side navigation drawer composite. It sizes its own width when attached to the
 * window, and it opens or closes through the activity's DrawerLayout, which it looks up by id on
 * each call. The back key closes an open drawer, and UI checks the object registry for a UIDrawer
 * to decide whether the menu icon applies.
 */
package com.eclipsesource.tabris.android.internal.toolkit.view;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.eclipsesource.tabris.android.R;
import com.eclipsesource.tabris.android.TabrisActivity;
import com.eclipsesource.tabris.android.internal.toolkit.IKeyEventListener;

public class UIDrawer extends Composite implements IKeyEventListener {

  /**
   * Start edge, which resolves to left or right according to layout direction.
   */
  public static final int GRAVITY = GravityCompat.START;

  public UIDrawer(final Context context, final AttributeSet attributeSet) {
    super(context, attributeSet);
  }

  @Override
  protected void onAttachedToWindow() {
    ViewGroup.LayoutParams params = getLayoutParams();
    params.width = calculateDrawerWidth();
    super.onAttachedToWindow();
  }

  // Smaller screen side minus the action bar height, at most 320dp
  private int calculateDrawerWidth() {
    DisplayMetrics metrics = new DisplayMetrics();
    // The context must be an Activity, or the cast fails.
    Activity activity = (Activity) getContext();
    activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
    int displayWidth = Math.min(metrics.widthPixels, metrics.heightPixels);
    TypedValue tv = new TypedValue();
    activity.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true);
    int actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
    return Math.min(displayWidth - actionBarHeight, Math.round(320 * metrics.density));
  }

  /**
   * Returns true only when the drawer was closed and opening was requested.
   */
  public boolean open() {
    boolean opened = false;
    DrawerLayout drawerLayout = findDrawerLayout();
    if (!drawerLayout.isDrawerOpen(GRAVITY)) {
      drawerLayout.openDrawer(GRAVITY);
      opened = true;
    }
    return opened;
  }

  public boolean close() {
    boolean closed = false;
    DrawerLayout drawerLayout = findDrawerLayout();
    if (drawerLayout.isDrawerOpen(GRAVITY)) {
      drawerLayout.closeDrawer(GRAVITY);
      closed = true;
    }
    return closed;
  }

  /**
   * Looked up on every call; the context must be a TabrisActivity whose layout contains the drawer
   * layout id.
   */
  private DrawerLayout findDrawerLayout() {
    TabrisActivity context = (TabrisActivity) getContext();
    return (DrawerLayout) context.findViewById(R.id.ui_drawer_layout);
  }

  @Override
  public boolean onKeyEvent(KeyEvent keyEvent) {
    // The back key is consumed only when the drawer was open and is being closed.
    return keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK && close();
  }

  @Override
  public int getKeyEventPriority() {
    return 5500;
  }

}
