/*
 * An interface whose string constants are compile-time values copied into callers, and whose five
 * abstract methods every implementation must supply. The log methods take the tag as a parameter,
 * so LOG_TAG is just one value a caller may pass.
 */
package com.eclipsesource.tabris.client.core;

/**
 * Core client services: sending messages, logging, the widget toolkit and the session time.
 */
public interface TabrisClient {

  public static final String LOG_TAG = "Tabris";

  /**
   * The EXTRA_ names are plain keys with no values or types given here. Matching them relies on
   * exact text.
   */
  public static final String EXTRA_REQUIRED_SERVER_ID = "requiredServerId";
  public static final String EXTRA_THEME = "theme";
  public static final String EXTRA_END_POINT = "endPoint";
  public static final String EXTRA_NETWORK_CONNECTION_TIMEOUT = "networkConnectionTimeout";
  public static final String EXTRA_NETWORK_READ_TIMEOUT = "networkReadTimeout";
  public static final String EXTRA_NETWORK_NUMBER_OF_RETRIES = "networkNumberOfRetries";
  public static final String EXTRA_NETWORK_PROGRESS_INDICATOR_DELAY = "networkProgressIndicatorDelay";

  public static final String RESULT_MESSAGE = "throwableMessage";

  IMessageSender getMessageSender();

  void logInfo(String tag, String message);

  void logDebug(String tag, String message);

  IWidgetToolkit getWidgetToolkit();

  long getSessionTime();
}
