/*
 * Wraps an appcompat SearchView as a menu action that reports search activity to a remote object.
 * The constructor builds the themed view and its suggestion adapter, and registers this class as
 * the text, suggestion and focus listener. createMenuItem later attaches the view to a collapsible
 * menu item; it must run before open or any query, since those use menuItem. Expanding or
 * collapsing the item calls activate or deactivate, and typing sends Modify notifications. A
 * submit or a suggestion click stores the query, collapses the item and sends Search, while
 * setProposals feeds the suggestion list.
 */
package com.eclipsesource.tabris.android.internal.toolkit.view;

import android.app.SearchManager;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.view.ContextThemeWrapper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;

import java.util.List;

import com.eclipsesource.tabris.android.R;
import com.eclipsesource.tabris.android.TabrisActivity;
import com.eclipsesource.tabris.android.internal.toolkit.util.ThemeUtil;
import com.eclipsesource.tabris.client.core.util.ParamCheck;

public class SearchAction extends UIAction implements SearchView.OnQueryTextListener, SearchView.OnSuggestionListener, View.OnFocusChangeListener {

  private static final String METHOD_ACTIVATE = "activate";
  private static final String METHOD_DEACTIVATE = "deactivate";
  private SearchView searchView;
  private final TabrisActivity activity;
  private SearchSuggestionsAdapter searchSuggestionsAdapter;
  private MenuItem menuItem;
  /**
   * Hint text set by setMessage; when null, the action title is used as the hint instead.
   */
  private String message;
  /**
   * Last submitted or set query, put back into the field each time it regains focus.
   */
  private String query;

  public SearchAction(TabrisActivity activity, String parentId) {
    super(parentId);
    this.activity = ParamCheck.notNull(activity, TabrisActivity.class);
    createSearchView();
  }

  private void createSearchView() {
    int themeId = ThemeUtil.getAttrResId(activity, R.attr.searchViewTheme);
    // The view is built inside a wrapper for the theme that searchViewTheme references, so it
    // takes that styling rather than the activity's own.
    searchView = instantiateSearchView(new ContextThemeWrapper(activity, themeId));
    searchSuggestionsAdapter = new SearchSuggestionsAdapter(activity, searchView);
    searchView.setSuggestionsAdapter(searchSuggestionsAdapter);
    searchView.setOnQueryTextListener(this);
    searchView.setOnSuggestionListener(this);
    searchView.setOnQueryTextFocusChangeListener(this);
    getAutoCompleteTextView().setThreshold(0);
  }

  /**
   * Overridable factory so a subclass can supply its own SearchView; the constructor calls it
   * once, before any listener is set.
   */
  protected SearchView instantiateSearchView(Context context) {
    return new SearchView(context);
  }

  protected AutoCompleteTextView getAutoCompleteTextView() {
    return (AutoCompleteTextView) searchView.findViewById(R.id.search_src_text);
  }

  @Override
  public MenuItem createMenuItem(Menu menu) {
    menuItem = super.createMenuItem(menu);
    // Once the item exists, applies the message as the hint, or the title when no message was set.
    searchView.setQueryHint(getQueryHint());
    initMenuItem();
    return menuItem;
  }

  private void initMenuItem() {
    // Show the search item if there is room and collapse its action view until expanded
    MenuItemCompat.setShowAsAction(menuItem, MenuItemCompat.SHOW_AS_ACTION_IF_ROOM | MenuItemCompat.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
    MenuItemCompat.setActionView(menuItem, searchView);
    MenuItemCompat.setOnActionExpandListener(menuItem, new MenuItemCompat.OnActionExpandListener() {
      @Override
      public boolean onMenuItemActionExpand(MenuItem item) {
        // The remote side is told the search is active; returning true lets the expand go ahead.
        activity.getRemoteObject(SearchAction.this).call(METHOD_ACTIVATE);
        return true;
      }

      @Override
      public boolean onMenuItemActionCollapse(MenuItem item) {
        activity.getRemoteObject(SearchAction.this).call(METHOD_DEACTIVATE);
        return true;
      }

    });
  }

  private String getQueryHint() {
    // With no message and a title of Find, the hint is Find; once setMessage has set a text, that
    // text is used.
    return message != null ? message : getTitle();
  }

  @Override
  public boolean onQueryTextSubmit(String query) {
    performQuery(query);
    return true;
  }

  @Override
  public boolean onQueryTextChange(String newText) {
    // Each keystroke sends the whole current text as a Modify of the query property; returning
    // true marks the change as handled.
    activity.getRemoteObject(this).notify("Modify", "query", newText);
    return true;
  }

  @Override
  public boolean onSuggestionSelect(int position) {
    // Returning false leaves selection handling to SearchView's default behaviour.
    return false;
  }

  @Override
  public boolean onSuggestionClick(int position) {
    // The adapter item is the cursor moved to the clicked row, so the text column is read straight
    // from it. setQuery with false only fills the field, so the search is reported once, through
    // performQuery. Returning true stops SearchView's own suggestion handling.
    Cursor c = (Cursor) searchSuggestionsAdapter.getItem(position);
    String suggestion = c.getString(c.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1));
    searchView.setQuery(suggestion, false);
    performQuery(suggestion);
    return true;
  }

  private void performQuery(String query) {
    // Stored so the field shows the same text when it next gains focus. When the item is expanded,
    // collapsing fires the collapse listener, so deactivate is sent before Search.
    this.query = query;
    hideKeyboard();
    MenuItemCompat.collapseActionView(menuItem);
    activity.getRemoteObject(this).notify("Search", "query", query);
  }

  private void hideKeyboard() {
    InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
    // Flag 0 hides the keyboard however it was shown.
    imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
  }

  public void setProposals(List<String> proposals) {
    // Each row holds the proposal's index as id, the proposal text and null in the third column;
    // an empty list gives no rows and so no suggestions.
    MatrixCursor cursor = new MatrixCursor(SearchSuggestionsAdapter.COLUMNS);
    for (int i = 0; i < proposals.size(); i++) {
      cursor.addRow(new String[] {
          String.valueOf(i), proposals.get(i), null
      });
    }
    // changeCursor swaps in the new rows and closes the previous cursor.
    searchSuggestionsAdapter.changeCursor(cursor);
  }

  @Override
  public void onFocusChange(View v, boolean hasFocus) {
    // Manage the focus of the SearchView
    if (hasFocus) {
      // Refills the field with the stored query and sends it again as Modify, so the remote side
      // sees the text the field now shows.
      searchView.setQuery(query, false);
      onQueryTextChange(searchView.getQuery().toString());
    } else {
      // Losing focus collapses the item, which also sends deactivate through the collapse
      // listener.
      MenuItemCompat.collapseActionView(menuItem);
    }
  }

  public void open() {
    // Needs createMenuItem to have run first; expanding fires the expand listener and so sends
    // activate.
    MenuItemCompat.expandActionView(menuItem);
  }

  public void setMessage(String message) {
    this.message = message;
    if (searchView != null) {
      searchView.setQueryHint(message);
    }
  }

  public void setQuery(String query) {
    this.query = query;
    if (searchView != null) {
      // Passing false updates the field without submitting, so no Search is sent, but SearchView
      // still reports the text change and a Modify follows.
      searchView.setQuery(query, false);
    }
  }

  public SearchView getSearchView() {
    return searchView;
  }
}
