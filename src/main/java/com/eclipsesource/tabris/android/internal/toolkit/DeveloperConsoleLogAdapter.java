/*
 * Backs the developer console's RecyclerView. Every add, clear and filter change rebuilds the
 * filtered list from the full log and redraws everything. Positions handed to the view always
 * index the filtered list, not the full log.
 */
package com.eclipsesource.tabris.android.internal.toolkit;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eclipsesource.tabris.android.internal.javascript.Console.LogLevel;
import com.eclipsesource.tabris.android.internal.toolkit.DeveloperConsoleView.LogEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * The developer console's log: keeps at most maxSize entries (the oldest go first) and shows
 * either all of them or only those of the filter's level.
 */
public class DeveloperConsoleLogAdapter extends RecyclerView.Adapter<DeveloperConsoleLogAdapter.ViewHolder> {

  private final Context context;
  private final int maxSize;
  private final List<LogEntry> entries = new ArrayList<LogEntry>();
  /**
   * The filtered subset in log order; getItemCount, getEntry and onBindViewHolder all index this
   * list.
   */
  private final List<LogEntry> shownEntries = new ArrayList<LogEntry>();
  private LogLevel logLevelFilter;

  public DeveloperConsoleLogAdapter( Context context, int maxSize ) {
    this.context = context;
    this.maxSize = maxSize;
  }

  public void add( LogEntry entry ) {
    entries.add( entry );
    // Trims one entry per add; with maxSize 3 and entries a, b, c, adding d gives b, c, d. With
    // maxSize 0 each new entry is removed at once.
    if( entries.size() > maxSize ) {
      entries.remove( 0 );
    }
    update();
  }

  public void clear() {
    entries.clear();
    update();
  }

  public LogEntry getEntry( int position ) {
    return shownEntries.get( position );
  }

  @Override
  public int getItemCount() {
    return shownEntries.size();
  }

  /**
   * null shows every entry.
   */
  public void setLogLevelFilter( LogLevel logLevelFilter ) {
    this.logLevelFilter = logLevelFilter;
    update();
  }

  public LogLevel getLogLevelFilter() {
    return logLevelFilter;
  }

  /**
   * Rebuilds the whole filtered list in O(n) and calls notifyDataSetChanged instead of item-level
   * notifications, so the view rebinds every row.
   */
  private void update() {
    shownEntries.clear();
    for( LogEntry entry : entries ) {
      if( logLevelFilter == null || entry.getLogLevel() == logLevelFilter ) {
        shownEntries.add( entry );
      }
    }
    notifyDataSetChanged();
  }

  @Override
  public ViewHolder onCreateViewHolder( ViewGroup parent, int viewType ) {
    return new ViewHolder( new TextView( context ) );
  }

  @Override
  public void onBindViewHolder( ViewHolder holder, int position ) {
    LogEntry entry = getEntry( position );
    holder.textView.setText( entry.getMessage() );
    // ERROR entries are drawn in red; every other level is drawn in dark gray.
    holder.textView.setTextColor( entry.getLogLevel() == LogLevel.ERROR ? Color.RED : Color.DKGRAY );
  }

  static class ViewHolder extends RecyclerView.ViewHolder {

    final TextView textView;

    ViewHolder( TextView textView ) {
      super( textView );
      this.textView = textView;
    }
  }

}
