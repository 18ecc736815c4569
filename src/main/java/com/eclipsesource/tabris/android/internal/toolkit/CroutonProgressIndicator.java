/*
 * Shows a persistent progress banner while non-silent transport requests run. The banner appears
 * only after a delay and, once shown, stays up for a minimum time. Transport callbacks post three
 * runnables to the UI thread through the activity's widget toolkit: one shows the banner, one
 * rewrites its text with the retry count, and one hides it. openTime records when the banner
 * appeared and drives the minimum-visible logic in stop; the close step resets the retry count and
 * the banner reference. Destroying the activity clears its banners.
 */
package com.eclipsesource.tabris.android.internal.toolkit;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.eclipsesource.tabris.android.R;
import com.eclipsesource.tabris.android.TabrisActivity;
import com.eclipsesource.tabris.android.internal.BootStrategyFactory;
import com.eclipsesource.tabris.android.internal.toolkit.util.WallClock;
import com.eclipsesource.tabris.client.core.transport.ITransportListener;
import com.eclipsesource.tabris.client.core.transport.ITransportRequest;
import com.eclipsesource.tabris.client.core.transport.ITransportResult;
import com.eclipsesource.tabris.client.core.util.ParamCheck;

import de.keyboardsurfer.android.widget.crouton.Configuration;
import de.keyboardsurfer.android.widget.crouton.Crouton;

public class CroutonProgressIndicator implements ITransportListener, IAppStateListener {

  /**
   * Used when the launch intent carries no networkProgressIndicatorDelay extra.
   */
  private static final int DEFAULT_OPEN_DELAY = 2000;
  /**
   * Minimum time a shown banner stays visible, in the same units as the WallClock readings it is
   * compared with.
   */
  private static final long CLOSE_DELAY = 1500;

  private final TabrisActivity activity;
  private final ShowCroutonRunnable showCroutonRunnable;
  private final CloseCroutonRunnable closeCroutonRunnable;
  private final UpdateCroutonRunnable updateCroutonRunnable;
  /**
   * Zero means no banner was shown since the last stop.
   */
  private long openTime;
  private WallClock timer;
  private Crouton progressCrouton;
  private TextView messageText;
  private int retryCount;

  public CroutonProgressIndicator(TabrisActivity activity) {
    ParamCheck.notNull(activity, TabrisActivity.class);
    this.activity = activity;
    timer = new WallClock();
    showCroutonRunnable = new ShowCroutonRunnable();
    closeCroutonRunnable = new CloseCroutonRunnable();
    updateCroutonRunnable = new UpdateCroutonRunnable();
    resetRetryCount();
  }

  /**
   * Keeps the layout's text1 view in messageText for later retry updates. The infinite duration
   * keeps the banner up until hide is called.
   */
  Crouton createCrouton() {
    View layout = LayoutInflater.from(activity).inflate(R.layout.progress_indicator, null);
    messageText = (TextView)layout.findViewById(android.R.id.text1);
    final Crouton progressCrouton = Crouton.make(activity, layout);
    Configuration.Builder configBuilder = new Configuration.Builder();
    configBuilder.setDuration(Configuration.DURATION_INFINITE);
    progressCrouton.setConfiguration(configBuilder.build());
    return progressCrouton;
  }

  private void resetRetryCount() {
    retryCount = 0;
  }

  private void updateMessageText() {
    getToolkit().executeInUiThread(updateCroutonRunnable);
  }

  private String getRetryMessageText() {
    return activity.getString(R.string.progress_indicator_retry_text);
  }

  @Override
  public void requestStart(ITransportRequest request) {
    if (!request.isSilentRequest()) {
      startDelayed();
    }
  }

  @Override
  public void requestRetry(ITransportRequest request) {
    // Retries are ignored while no banner exists, so the count only grows while one is shown.
    if (!activity.isFinishing() && progressCrouton != null) {
      updateMessageText();
      retryCount++;
    }
  }

  @Override
  public void requestFailed(ITransportRequest request, ITransportResult result) {
    stop();
  }

  @Override
  public void requestSucceeded(ITransportRequest request, ITransportResult result) {
    stop();
  }

  public void startDelayed() {
    getToolkit().executeDelayedInUiThread(showCroutonRunnable, getOpenDelayFromIntent());
  }

  private int getOpenDelayFromIntent() {
    return getFromIntent("networkProgressIndicatorDelay", DEFAULT_OPEN_DELAY);
  }

  private int getNumberOfRetriesFromIntent() {
    return getFromIntent("networkNumberOfRetries", BootStrategyFactory.DEFAULT_NETWORK_NUMBER_OF_RETRIES);
  }

  /**
   * Reads from the intent the activity was created with, so defaultValue is returned when the
   * extra is absent.
   */
  int getFromIntent(String name, int defaultValue) {
    Intent intent = activity.getIntentOfCreate();
    return intent.getIntExtra(name, defaultValue);
  }    

  public void startImmediately() {
    getToolkit().executeInUiThread(showCroutonRunnable);
  }

  /**
   * Example: the banner opened at time 1000 and stop runs at 1600, so it was visible for 600. The
   * close is then delayed by 1500 - 600 = 900. If it was never opened, or was shown for at least
   * CLOSE_DELAY, any pending delayed close is cancelled and the close is posted at once.
   */
  public void stop() {
    // Cancelling first keeps a delayed show from popping up after its request has ended.
    getToolkit().cancelPendingUiThreadRunnables(showCroutonRunnable);
    long durationVisible = timer.getCurrentTime() - openTime;
    if (openTime != 0 && durationVisible < CLOSE_DELAY) {
      long actualDelay = CLOSE_DELAY - durationVisible;
      getToolkit().executeDelayedInUiThread(closeCroutonRunnable, actualDelay);
    } else {
      getToolkit().cancelPendingUiThreadRunnables(closeCroutonRunnable);
      getToolkit().executeInUiThread(closeCroutonRunnable);
    }
    // Cleared so a second stop closes immediately instead of recomputing from a stale time.
    openTime = 0;
  }

  private IAndroidWidgetToolkit getToolkit() {
    return activity.getWidgetToolkit();
  }

  @Override
  public void stateChanged(AppState state, Intent intent) {
    // Removes this activity's banners so none outlive it.
    if (state == AppState.DESTROY) {
      Crouton.clearCroutonsForActivity(activity);
    }
  }

  public long getOpenTime() {
    return openTime;
  }

  void setOpenTime(long currentTime) {
    openTime = currentTime;
  }

  void setTimer(WallClock timer) {
    this.timer = timer;
  }

  ShowCroutonRunnable getShowCroutonRunnable() {
    return showCroutonRunnable;
  }

  UpdateCroutonRunnable getUpdateCroutonRunnable() {
    return updateCroutonRunnable;
  }

  void setRetryCount(int retryCount) {
    this.retryCount = retryCount;
  }
  
  void setMessageText(TextView messageText) {
    this.messageText = messageText;
  }

  class ShowCroutonRunnable implements Runnable {

    @Override
    public void run() {
      try {
        if (!activity.isFinishing()) {
          // An unclosed banner is reused instead of making a second one.
          if (progressCrouton == null) {
            progressCrouton = createCrouton();
          }
          progressCrouton.show();
          updateMessageText();
          // Recorded after show so stop can measure how long the banner has been visible.
          setOpenTime(timer.getCurrentTime());
        }
      } catch (Exception ex) {
        // failures while showing the crouton are ignored
      }
    }
  };
  
  class UpdateCroutonRunnable implements Runnable {

    @Override
    public void run() {
      // Text is only rewritten after at least one retry. The format fills the string's
      // placeholders with the current count and the configured maximum number of retries.
      if (messageText != null && retryCount > 0) {
        messageText.setText(String.format(getRetryMessageText(), retryCount, getNumberOfRetriesFromIntent()));
      }
    }
  };

  class CloseCroutonRunnable implements Runnable {

    @Override
    public void run() {
      if (!activity.isFinishing() && progressCrouton != null) {
        progressCrouton.hide();
        resetRetryCount();
        // Dropping the reference makes the next show build a fresh banner. It also makes
        // requestRetry ignore retries until then.
        progressCrouton = null;
      }
    }
  }
}
