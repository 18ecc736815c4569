/*
 * A mutable bean with no validation: family stays null and size 0 until set, and setFamily keeps
 * the list it is given.
 */
package com.eclipsesource.tabris.client.core.model;

import java.util.List;

/**
 * A font as the protocol describes it: family names, size, bold and italic.
 */
public class Font {

  private List<String> family;
  private int size;
  private boolean bold;
  private boolean italic;

  public List<String> getFamily() {
    return family;
  }

  public void setFamily( List<String> family ) {
    this.family = family;
  }

  public int getSize() {
    return size;
  }

  public void setSize( int size ) {
    this.size = size;
  }

  public boolean isBold() {
    return bold;
  }

  public void setBold( boolean bold ) {
    this.bold = bold;
  }

  public boolean isItalic() {
    return italic;
  }

  public void setItalic( boolean italic ) {
    this.italic = italic;
  }

}
