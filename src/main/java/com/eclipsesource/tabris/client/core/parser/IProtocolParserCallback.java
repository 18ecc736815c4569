/*
 * Receives each message the parser reads: first its head, then its list of operations.
 */
package com.eclipsesource.tabris.client.core.parser;

import com.eclipsesource.tabris.client.core.model.Head;
import com.eclipsesource.tabris.client.core.operation.Operation;

import java.util.List;

public interface IProtocolParserCallback {

  void headFound( Head head );

  void operationsFound( List<Operation> operations );

}
