/*
 * Defines how one type of row template cell is drawn. getType names the cell type the provider
 * handles, createView makes an empty view, and bindView fills it from a template cell and a row.
 */
package com.eclipsesource.tabris.android.internal.toolkit.view;

import android.view.View;

import com.eclipsesource.tabris.client.core.model.Cell;

/**
 * Makes and fills the view of one type of row template cell ("text", "image").
 */
public interface ICellUIProvider<T extends View> {

  String getType();

  T createView();

  void bindView( T view, Cell cell, GridItem item );
}
