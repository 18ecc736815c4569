/*
 * Drives a Tabris activity's main toolbar and its stack of page views. Pages are added hidden, and
 * the page whose remote id matches the active page id is shown with the theme's fragment animators
 * while the previous page is hidden. The page id may arrive before its page is added, in which
 * case addPage activates it. The toolbar's title, navigation icon, visibility, tint and action
 * menu are recomputed from the active page, the enabled flag and the foreground color. Menu clicks
 * notify "Selection" on the action's remote object, and navigation clicks or back keys notify
 * "ShowPreviousPage" or toggle the start drawer.
 */
package com.eclipsesource.tabris.android.internal.toolkit.view;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;

import com.eclipsesource.tabris.android.R;
import com.eclipsesource.tabris.android.TabrisActivity;
import com.eclipsesource.tabris.android.internal.toolkit.IKeyEventListener;
import com.eclipsesource.tabris.android.internal.toolkit.util.ThemeUtil;
import com.eclipsesource.tabris.client.core.IOperationOperator;
import com.eclipsesource.tabris.client.core.IOperator;
import com.eclipsesource.tabris.client.core.ObjectRegistry;
import com.eclipsesource.tabris.client.core.RemoteObject;
import com.eclipsesource.tabris.client.core.operation.DestroyOperation;
import com.eclipsesource.tabris.client.core.util.ParamCheck;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The constructor registers this instance as the toolbar's menu-item listener and navigation click
 * listener.
 */
public class UI implements IKeyEventListener, Toolbar.OnMenuItemClickListener, View.OnClickListener {

  private final List<UIAction> actions;
  private final List<UIPage> pages;
  private final TabrisActivity activity;
  private final String parentShellId;
  /**
   * May name a page that is not yet in pages; activePage is only set once a page with this id
   * exists.
   */
  private String activePageId;
  private UIPage activePage;
  /**
   * Visibility requested through setVisibility; applyFullscreen only touches the toolbar while
   * this is VISIBLE, so a hidden toolbar stays hidden on page changes.
   */
  private int visibility;
  /**
   * Rebuilt by every updateActions call and null before the first one, which collapseActionViews
   * checks for.
   */
  private Map<MenuItem, UIAction> menuItems;
  /**
   * Null means default colors: white icon tint and the theme's primary text color for the title.
   */
  private Integer foregroundColor;
  private boolean enabled;
  private int backgroundColor;
  private Toolbar toolbar;
  private final DrawerLayout drawerLayout;

  public UI(TabrisActivity activity, String parentShellId, Toolbar toolbar, DrawerLayout drawerLayout) {
    this.activity = ParamCheck.notNull(activity, TabrisActivity.class);
    this.parentShellId = ParamCheck.notNull(parentShellId, "parent shell id");
    this.toolbar = ParamCheck.notNull(toolbar, Toolbar.class);
    this.drawerLayout = ParamCheck.notNull(drawerLayout, DrawerLayout.class);
    this.actions = new ArrayList<UIAction>();
    this.pages = new ArrayList<UIPage>();
    this.enabled = true;
    this.visibility = View.VISIBLE;
    initToolbar();
  }

  private void initToolbar() {
    toolbar.setOnMenuItemClickListener(this);
    toolbar.setNavigationOnClickListener(this);
  }

  public void addPage(final UIPage page) {
    pages.add(page);
    View view = page.getView();
    // A page without its own background gets the theme's window background color.
    if (view.getBackground() == null) {
      view.setBackgroundColor(ThemeUtil.getColorValue(activity, android.R.attr.windowBackground));
    }
    // New pages start hidden; only activation makes a page visible.
    view.setVisibility(View.GONE);
    // Activates the page now if activatePage(String) named its id before it was added.
    ensureActivation(page);
    updateNavigationIcon();
  }

  private void ensureActivation(final UIPage page) {
    String remoteObjectId = activity.getRemoteObject(page).getId();
    if (remoteObjectId.equals(activePageId)) {
      activatePage(page);
    }
  }

  /**
   * The active page is left as activePage here; when the next page is activated, a removed
   * non-top-level page is treated as navigated back from and destroyed.
   */
  public void removePage(final UIPage page) {
    pages.remove(page);
    updateNavigationIcon();
  }

  /**
   * The id is stored even when no page matches yet, so addPage can activate it later. Naming the
   * already active page does not replay the animations.
   */
  public void activatePage(String pageId) {
    activePageId = pageId;
    UIPage page = findPage(pageId);
    if (page != null && page != activePage) {
      activatePage(page);
    }
    updateNavigationIcon();
  }

  public String getActivePageId() {
    return activePageId;
  }

  /**
   * Linear search by remote object id; returns null when no page matches.
   */
  private UIPage findPage(String pageId) {
    for (int i = 0; i < pages.size(); i++) {
      UIPage page = pages.get(i);
      if (activity.getRemoteObject(page).getId().equals(pageId)) {
        return page;
      }
    }
    return null;
  }

  private void activatePage(UIPage newActivePage) {
    // The previous page must be captured before activePage is replaced, since the exit animation
    // and the title both depend on which is which.
    UIPage previousPage = activePage;
    activePage = newActivePage;
    collapseActionViews();
    enterPageAnimated(newActivePage, previousPage);
    exitPageAnimated(previousPage);
    updateTitle();
    applyFullscreen(newActivePage);
  }

  private void collapseActionViews() {
    if (menuItems != null) {
      for (MenuItem menuItem : menuItems.keySet()) {
        if (menuItem.isActionViewExpanded()) {
          MenuItemCompat.collapseActionView(menuItem);
        }
      }
    }
  }

  /**
   * The entering view is raised above the other pages. If the previous page is still listed, this
   * is forward navigation and uses the open animation; if it was removed or there was none, the
   * close animation is used. Example: from A (still listed) to B gives B open-enter and A
   * open-exit, but if A was removed first, B gets close-enter and A close-exit and is destroyed.
   */
  private void enterPageAnimated(UIPage page, UIPage previousPage) {
    page.getView().bringToFront();
    if (pages.contains(previousPage)) {
      showPage(page, android.R.attr.fragmentOpenEnterAnimation);
    } else {
      showPage(page, android.R.attr.fragmentCloseEnterAnimation);
    }
  }

  private void exitPageAnimated(UIPage previousPage) {
    if (previousPage != null) {
      // Top-level pages always leave with the close animation and are never destroyed here.
      if (previousPage.isTopLevel()) {
        hidePage(previousPage, android.R.attr.fragmentCloseExitAnimation, false);
      } else {
        // A non-top-level page already removed from the list is leaving backwards; its view is
        // destroyed once the exit animation ends.
        if (!pages.contains(previousPage)) {
          hidePage(previousPage, android.R.attr.fragmentCloseExitAnimation, true);
        } else {
          hidePage(previousPage, android.R.attr.fragmentOpenExitAnimation, false);
        }
      }
    }
  }

  private void showPage(UIPage page, int animation) {
    // Clearing the tag cancels a pending hide: if this page's exit animation is still running, its
    // end listener then leaves the view visible.
    page.getView().setTag(R.id.animating, null);
    page.getView().setVisibility(View.VISIBLE);
    int animId = getAnimationId(animation);
    if (animId != 0) {
      Animator animator = loadAnimator(animId);
      animator.setTarget(page.getView());
      animator.start();
    }
  }

  private void hidePage(UIPage page, int animation, boolean destroyPageView) {
    View pageView = page.getView();
    // The view stays visible while it animates out; the end listener hides it.
    pageView.setVisibility(View.VISIBLE);
    int animId = getAnimationId(animation);
    // Marks the view as hiding, for the check in HideAnimationEndListener.
    pageView.setTag(R.id.animating, true);
    HideAnimationEndListener hideListener = new HideAnimationEndListener(activity, page, destroyPageView);
    if (animId != 0) {
      Animator out = loadAnimator(animId);
      out.addListener(hideListener);
      out.setTarget(pageView);
      out.start();
    } else {
      // Without an exit animation the page is hidden, and destroyed if asked, right away.
      hideListener.onAnimationEnd(null);
    }
  }

  /**
   * Protected, so the animator inflation can be overridden.
   */
  protected Animator loadAnimator(int animId) {
    return AnimatorInflater.loadAnimator(activity, animId);
  }

  /**
   * Resolves the animation from the theme's windowAnimationStyle; 0 means the theme defines none,
   * and callers then skip animating.
   */
  private int getAnimationId(int animation) {
    return ThemeUtil.getResIdFromStyle(activity, android.R.attr.windowAnimationStyle, animation);
  }

  public void updateTitle() {
    if (activePage != null) {
      toolbar.setTitle(activePage.getTitle());
    }
  }

  private void applyFullscreen(UIPage forPage) {
    if (visibility == View.VISIBLE) {
      // Only pages with the "FULLSCREEN" style hide the toolbar.
      toolbar.setVisibility(forPage.hasStyle("FULLSCREEN") ? View.GONE : View.VISIBLE);
    }
  }

  public void setVisibility(int visibility) {
    this.visibility = visibility;
    toolbar.setVisibility(visibility);
  }

  /**
   * Reports the toolbar's actual visibility, which applyFullscreen may have changed from the
   * stored field.
   */
  public int getVisibility() {
    return toolbar.getVisibility();
  }

  /**
   * Example: top-level page without drawer shows no icon; top-level page with a drawer shows the
   * menu icon; a nested page shows the back icon. A disabled UI shows none.
   */
  public void updateNavigationIcon() {
    if (enabled && (hasDrawer() || !isOnTopLevel())) {
      toolbar.setNavigationIcon(getNavigationIcon());
    } else {
      toolbar.setNavigationIcon(null);
    }
  }

  private Drawable getNavigationIcon() {
    int attrResId;
    if (isOnTopLevel()) {
      attrResId = ThemeUtil.getAttrResId(activity, R.attr.mainToolbarMenuNavigationIcon);
    } else {
      attrResId = ThemeUtil.getAttrResId(activity, R.attr.mainToolbarBackNavigationIcon);
    }
    Drawable drawable = activity.getResources().getDrawable(attrResId);
    tintDrawable(drawable, foregroundColor);
    return drawable;
  }

  /**
   * mutate() keeps the tint from spreading to other users of the same drawable resource; icons
   * without a set foreground are tinted white.
   */
  private void tintDrawable(Drawable drawable, Integer foregroundColor) {
    if (drawable != null) {
      int color = foregroundColor != null ? foregroundColor : Color.WHITE;
      DrawableCompat.setTint(DrawableCompat.wrap(drawable.mutate()), color);
    }
  }

  /**
   * A drawer exists when any UIDrawer is registered in the toolkit's object registry.
   */
  private boolean hasDrawer() {
    return activity.getWidgetToolkit().getObjectRegistry().getObjectByType(UIDrawer.class) != null;
  }

  /**
   * With no active page this is false, so an enabled UI shows the back icon even before any page
   * is active.
   */
  private boolean isOnTopLevel() {
    return activePage != null && activePage.isTopLevel();
  }

  public void addAction(UIAction action) {
    actions.add(action);
    updateActions();
  }

  public void removeAction(UIAction action) {
    actions.remove(action);
    updateActions();
  }

  /**
   * Clears and rebuilds the whole menu in list order; the map is replaced because the previous
   * MenuItem instances are removed by clear().
   */
  public void updateActions() {
    menuItems = new HashMap<MenuItem, UIAction>();
    Menu menu = toolbar.getMenu();
    menu.clear();
    for (int i = 0; i < actions.size(); i++) {
      UIAction action = actions.get(i);
      MenuItem menuItem = action.createMenuItem(menu);
      // A disabled UI disables every action; an enabled one keeps the action's own flag.
      menuItem.setEnabled(enabled && action.isEnabled());
      tintDrawable(menuItem.getIcon(), foregroundColor);
      menuItems.put(menuItem, action);
    }
  }

  @Override
  public boolean onMenuItemClick(MenuItem menuItem) {
    boolean handled = false;
    // Items that do not map to an action return false and are not consumed.
    UIAction action = menuItems.get(menuItem);
    if (action != null) {
      RemoteObject remoteObject = activity.getRemoteObject(action);
      remoteObject.notify("Selection");
      handled = true;
    }
    return handled;
  }

  @Override
  public void onClick(View v) {
    // Back navigation takes precedence; only on a top-level page or when another shell is on top
    // does the icon toggle the drawer.
    if (!performBackNavigation()) {
      toggleDrawer();
    }
  }

  private void toggleDrawer() {
    if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
      drawerLayout.closeDrawer(GravityCompat.START);
    } else {
      drawerLayout.openDrawer(GravityCompat.START);
    }
  }

  @Override
  public boolean onKeyEvent(KeyEvent keyEvent) {
    // Only the back key is handled; every other key is left unconsumed.
    return keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK ? performBackNavigation() : false;
  }

  /**
   * Back only applies when the active page is not top-level and this UI's shell is the topmost
   * visible one. It only notifies the remote UI object; no page is switched here.
   */
  private boolean performBackNavigation() {
    boolean handled = false;
    if (!isOnTopLevel() && getTopMostShellId().equals(parentShellId) && activePage != null) {
      activity.getRemoteObject(this).notify("ShowPreviousPage");
      handled = true;
    }
    return handled;
  }

  private String getTopMostShellId() {
    return activity.getRemoteObject(activity.findTopMostVisibleShell()).getId();
  }

  /**
   * Null restores the theme's title color; both the navigation icon and the action icons are
   * re-tinted.
   */
  public void setForeground(Integer foreground) {
    foregroundColor = foreground;
    if (foregroundColor != null) {
      toolbar.setTitleTextColor(foreground);
    } else {
      toolbar.setTitleTextColor(ThemeUtil.getColorValue(activity, android.R.attr.textColorPrimary));
    }
    updateNavigationIcon();
    updateActions();
  }

  public Integer getForegroundColor() {
    return foregroundColor;
  }

  public void setBackground(int background) {
    backgroundColor = background;
    toolbar.setBackgroundColor(background);
    setStatusBarColor(background);
  }

  public int getBackgroundColor() {
    return backgroundColor;
  }

  // The status bar uses a darker shade of the toolbar background
  private void setStatusBarColor(int barColor) {
    // Window.setStatusBarColor exists only from Lollipop on; older versions keep their status bar
    // color.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      float[] hsv = new float[3];
      Color.colorToHSV(barColor, hsv);
      // Example: a brightness of 1.0 becomes 0.8 while hue and saturation stay unchanged.
      hsv[2] *= 0.8f;
      Window window = activity.getWindow();
      int darker = Color.HSVToColor(hsv);
      window.setStatusBarColor(darker);
    }
  }

  public void setEnabled(boolean enabled) {
    // Repeated calls with the same value do nothing. Disabling greys out every action, removes the
    // navigation icon and locks the drawer closed.
    if (enabled != this.enabled) {
      this.enabled = enabled;
      updateActions();
      updateNavigationIcon();
      if (enabled) {
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
      } else {
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
      }
    }
  }

  public boolean isEnabled() {
    return enabled;
  }

  @Override
  public int getKeyEventPriority() {
    // Ordering value compared against other key listeners; UIDrawer uses 5500.
    return 5000;
  }

  /**
   * Returns the live lists, not copies.
   */
  List<UIPage> getPages() {
    return pages;
  }

  List<UIAction> getActions() {
    return actions;
  }


  /**
   * Finishes hiding a page when its exit animation ends, or at once when there is no animation.
   */
  protected static class HideAnimationEndListener extends AnimatorListenerAdapter {

    private final TabrisActivity activity;
    private final boolean destroyPageView;
    private final UIPage page;

    public HideAnimationEndListener(TabrisActivity activity, UIPage page, boolean destroyPageView) {
      this.activity = activity;
      this.destroyPageView = destroyPageView;
      this.page = page;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
      View pageView = page.getView();
      Object animViewTag = pageView.getTag(R.id.animating);
      // Hides only if the view is still tagged as animating; a showPage in between cleared the tag
      // and the page must stay visible.
      if (animViewTag instanceof Boolean && (Boolean) animViewTag) {
        pageView.setVisibility(View.GONE);
      }
      pageView.setTag(R.id.animating, null);
      // Destruction runs even when the hide was cancelled.
      if (destroyPageView) {
        destroyPageView();
      }
    }

    /**
     * The remote object is looked up through the view before the page drops it. The page is then
     * destroyed through its type's operator, as a remote destroy would be.
     */
    private void destroyPageView() {
      View pageView = page.getView();
      ObjectRegistry objectRegistry = activity.getWidgetToolkit().getObjectRegistry();
      RemoteObject pageRemoteObject = objectRegistry.getRemoteObjectForObject(pageView);
      page.setView(null);
      String objectType = objectRegistry.getObjectType(pageRemoteObject.getId());
      IOperator operator = activity.getWidgetToolkit().getOperatorRegistry().get(objectType);
      if (operator instanceof IOperationOperator) {
        IOperationOperator operatorWithDestroy = (IOperationOperator) operator;
        operatorWithDestroy.destroy(new DestroyOperation(pageRemoteObject.getId()));
      }
    }

    protected boolean isDestroyPageView() {
      return destroyPageView;
    }
  }
}
