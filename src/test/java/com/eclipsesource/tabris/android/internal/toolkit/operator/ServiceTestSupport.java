package com.eclipsesource.tabris.android.internal.toolkit.operator;

import com.eclipsesource.tabris.android.AppTestSupport;
import com.eclipsesource.tabris.android.AppTestSupport.TestActivity;

/**
 * Runs the main looper until the script has logged the given number of lines, for answers that
 * come from other threads.
 */
public class ServiceTestSupport {

  public static void awaitLog( TestActivity activity, int lines ) throws InterruptedException {
    for( int i = 0; i < 500 && activity.log.size() < lines; i++ ) {
      Thread.sleep( 10 );
      AppTestSupport.idle();
    }
    Thread.sleep( 50 );
    AppTestSupport.idle();
  }

}
