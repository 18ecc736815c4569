/*
 * Each constant carries the string key that data values are compared with; ALL is the only mode.
 */
package com.eclipsesource.tabris.android.internal.toolkit.view;

/**
 * The alternative selection mode of a List, set through its data "altSelection" and read back by key.
 */
public enum AlternativeSelection {

  ALL( "all" );

  private final String key;

  AlternativeSelection( String key ) {
    this.key = key;
  }

  public String getKey() {
    return key;
  }
}
