/*
 * Runs per-kind checks before an operation is acted on. Each public method first applies the
 * shared check that the operation and its target are non-null, then requires the fields its own
 * kind needs. The first missing value raises ParamCheck's IllegalArgumentException naming it.
 */
package com.eclipsesource.tabris.client.core.util;

import com.eclipsesource.tabris.client.core.operation.CallOperation;
import com.eclipsesource.tabris.client.core.operation.CreateOperation;
import com.eclipsesource.tabris.client.core.operation.DestroyOperation;
import com.eclipsesource.tabris.client.core.operation.ListenOperation;
import com.eclipsesource.tabris.client.core.operation.Operation;
import com.eclipsesource.tabris.client.core.operation.SetOperation;

/**
 * Checks that an operation carries what its kind needs before an operator acts on it.
 */
public class ValidationUtil {

  /**
   * The checks run in this order, so a create lacking both target and type reports the target.
   */
  public static void validateCreateOperation( CreateOperation operation ) {
    validateOperation( operation );
    ParamCheck.notNull( operation.getType(), "type" );
    ParamCheck.notNull( operation.getProperties(), "properties" );
  }

  public static void validateSetOperation( SetOperation operation ) {
    validateOperation( operation );
    ParamCheck.notNull( operation.getProperties(), "properties" );
  }

  public static void validateListenOperation( ListenOperation operation ) {
    validateOperation( operation );
    ParamCheck.notNull( operation.getProperties(), "properties" );
  }

  /**
   * Properties are not checked, so a call may carry none.
   */
  public static void validateCallOperation( CallOperation operation ) {
    validateOperation( operation );
    ParamCheck.notNull( operation.getMethod(), "method" );
  }

  /**
   * Only the shared check runs: a destroy needs nothing beyond its target.
   */
  public static void validateDestroyOperation( DestroyOperation operation ) {
    validateOperation( operation );
  }

  /**
   * The operation itself is checked first, since calling getTarget on null would throw a
   * NullPointerException instead of the named message.
   */
  private static void validateOperation( Operation operation ) {
    ParamCheck.notNull( operation, Operation.class );
    ParamCheck.notNull( operation.getTarget(), "target" );
  }

  private ValidationUtil() {
  }

}
