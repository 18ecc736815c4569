/*
 * A list of operations divided into messages by SplitOperation markers. add appends an operation
 * but drops a split that would end nothing, and fetchNextOperations takes one message off the
 * front.
 */
package com.eclipsesource.tabris.client.core.internal;

import com.eclipsesource.tabris.client.core.http.HttpMessageSender;
import com.eclipsesource.tabris.client.core.operation.Operation;
import com.eclipsesource.tabris.client.core.operation.SplitOperation;

import java.util.ArrayList;
import java.util.List;

/**
 * The operations a sender has still to send. A SplitOperation ends one message: the operations
 * after it go in the next. The sender guards the queue with its lock.
 */
public class OperationQueue {

  private final List<Operation> operations = new ArrayList<Operation>();

  public OperationQueue( HttpMessageSender sender ) {
  }

  public void add( Operation operation ) {
    // A split with nothing before it to end is dropped, so the queue never holds only splits.
    if( !( operation instanceof SplitOperation ) || isLastAnOperation() ) {
      operations.add( operation );
    }
  }

  private boolean isLastAnOperation() {
    // True only when the last item is a real operation, so two splits in a row collapse to one.
    return !operations.isEmpty() && !( operations.get( operations.size() - 1 ) instanceof SplitOperation );
  }

  public boolean hasPendingOperations() {
    // Given add's rule, the queue never holds splits alone, so pending means at least one real
    // operation is waiting.
    return !operations.isEmpty();
  }

  /**
   * Removes and returns the operations up to the first SplitOperation, which is removed too.
   */
  public List<Operation> fetchNextOperations() {
    List<Operation> result = new ArrayList<Operation>();
    while( !operations.isEmpty() ) {
      // Trace: [A, B, split, C] returns [A, B] and leaves [C]; a queue with no split is emptied in
      // one call.
      Operation operation = operations.remove( 0 );
      if( operation instanceof SplitOperation ) {
        // The split is consumed here and never returned.
        break;
      }
      result.add( operation );
    }
    return result;
  }

}
