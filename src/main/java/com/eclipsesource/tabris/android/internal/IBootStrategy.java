/*
 * Three steps the activity calls once each in onCreate; run comes last, after both the sender and
 * the toolkit exist.
 */
package com.eclipsesource.tabris.android.internal;

import com.eclipsesource.tabris.android.internal.toolkit.IAndroidWidgetToolkit;
import com.eclipsesource.tabris.client.core.IMessageSender;

/**
 * How a session starts. The activity calls createMessageSender, then createWidgetToolkit, then
 * run.
 */
public interface IBootStrategy {

  IMessageSender createMessageSender();

  IAndroidWidgetToolkit createWidgetToolkit();

  void run();

}
