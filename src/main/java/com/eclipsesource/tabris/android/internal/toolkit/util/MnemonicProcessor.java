/*
 * Strips mnemonic ampersands in one left-to-right pass into a new builder; null text gives null.
 */
package com.eclipsesource.tabris.android.internal.toolkit.util;

/**
 * Removes mnemonic markers from a text: a single '&' is dropped and "&&" stands for '&'.
 */
public class MnemonicProcessor {

  public String removeMnemonics( String text ) {
    if( text == null ) {
      return null;
    }
    StringBuilder result = new StringBuilder();
    for( int i = 0; i < text.length(); i++ ) {
      char c = text.charAt( i );
      // A doubled '&' yields one '&' and skips its partner, so "Save && &Quit" becomes "Save &
      // Quit"; a trailing lone '&' is dropped.
      if( c == '&' && i + 1 < text.length() && text.charAt( i + 1 ) == '&' ) {
        result.append( '&' );
        i++;
      } else if( c != '&' ) {
        result.append( c );
      }
    }
    return result.toString();
  }

}
