/*
 * The common base of all operators; OperatorRegistry stores them keyed by type.
 */
package com.eclipsesource.tabris.client.core;

/**
 * Handles the objects of one type, named by getType.
 */
public interface IOperator {

  String getType();

}
