/*
 * When run, calls retryDictionaryLoad on the captured activity, on whichever thread runs it.
 */
package app.ui;

import com.torvibex.ActionBarActivity;

public class ReloadTask implements Runnable {

  public final ActionBarActivity activity;
  
  public ReloadTask(ActionBarActivity activity) {
    this.activity = activity;
  }
  
  @Override
  public void run() {
    activity.retryDictionaryLoad();
  }
  
}
