/*
 * Built from one row-template entry of the protocol. The constructor reads type, binding index,
 * geometry, text and image data once, and converts the geometry through the toolkit's density
 * factor. Everything except image is final; image starts null and only setImage changes it.
 */
package com.eclipsesource.tabris.client.core.model;

import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;

import com.eclipsesource.tabris.android.internal.toolkit.IAndroidWidgetToolkit;

import java.util.List;

/**
 * One cell of a grid's row template: its type ("text" or "image"), the index of the row's text
 * or image it shows (-1 for its own text or image) and its position in the row, in pixels.
 */
public class Cell {

  private final String type;
  private final int bindingIndex;
  private final int left;
  private final int top;
  private final int width;
  private final int height;
  private final String text;
  private final List<Object> imageData;
  private BitmapDrawable image;

  public Cell( IAndroidWidgetToolkit toolkit, Properties rowTemplate ) {
    type = rowTemplate.getString( "type" );
    Integer index = rowTemplate.getInteger( "bindingIndex" );
    // A missing bindingIndex becomes -1, which TextCellUIProvider reads as "use the cell's own
    // text".
    bindingIndex = index != null ? index.intValue() : -1;
    left = toPixels( toolkit, rowTemplate.getFloat( "left" ), 0 );
    top = toPixels( toolkit, rowTemplate.getFloat( "top" ), 0 );
    // A missing width or height becomes WRAP_CONTENT rather than 0, while a missing left or top
    // becomes 0.
    width = toPixels( toolkit, rowTemplate.getFloat( "width" ), ViewGroup.LayoutParams.WRAP_CONTENT );
    height = toPixels( toolkit, rowTemplate.getFloat( "height" ), ViewGroup.LayoutParams.WRAP_CONTENT );
    text = rowTemplate.getString( "text" );
    // The image list is read as plain Objects; its elements are not interpreted here.
    imageData = rowTemplate.getList( "image", Object.class );
  }

  private static int toPixels( IAndroidWidgetToolkit toolkit, Float value, int defaultValue ) {
    // A missing value returns the default unchanged and never reaches the toolkit.
    return value != null ? toolkit.multiplyByDensityFactor( value.floatValue() ) : defaultValue;
  }

  public String getType() {
    return type;
  }

  public int getBindingIndex() {
    return bindingIndex;
  }

  public int getLeft() {
    return left;
  }

  public int getTop() {
    return top;
  }

  public int getWidth() {
    return width;
  }

  public int getHeight() {
    return height;
  }

  public String getText() {
    return text;
  }

  public List<Object> getImageData() {
    return imageData;
  }

  public BitmapDrawable getImage() {
    return image;
  }

  public void setImage( BitmapDrawable image ) {
    this.image = image;
  }
}
