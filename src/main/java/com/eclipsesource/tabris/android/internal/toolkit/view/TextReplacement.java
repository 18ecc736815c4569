/*
 * Holds the key/value entries that TextReplacementAdapter filters; callers fill it by adding to
 * the list that getEntries returns.
 */
package com.eclipsesource.tabris.android.internal.toolkit.view;

import java.util.ArrayList;

/**
 * Key/value entries a Text offers as completions: a typed key can be replaced by its value.
 */
public class TextReplacement {

  public static class Entry {

    private final String key;
    private final String value;

    public Entry( String key, String value ) {
      this.key = key;
      this.value = value;
    }

    public String getKey() {
      return key;
    }

    public String getValue() {
      return value;
    }

    /**
     * Returns the value, so a list that renders entries through toString, as ArrayAdapter does,
     * shows the replacement and not the key.
     */
    @Override
    public String toString() {
      return value;
    }
  }

  /**
   * getEntries hands out this list itself, so changes made through it show up in the next
   * filtering.
   */
  private final java.util.List<Entry> entries = new ArrayList<>();

  public java.util.List<Entry> getEntries() {
    return entries;
  }
}
