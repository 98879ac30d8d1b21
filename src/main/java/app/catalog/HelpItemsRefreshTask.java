/*
 * When run, calls HelpItemsActivity.refreshItems on the captured activity, on whatever thread runs
 * this Runnable.
 */
package app.catalog;

import com.torvibex.container.HelpItemsActivity;

public class HelpItemsRefreshTask implements Runnable {

  public final HelpItemsActivity activity;
  
  public HelpItemsRefreshTask(HelpItemsActivity activity) {
    this.activity = activity;
  }
  
  @Override
  public void run() {
    HelpItemsActivity.refreshItems(activity);
  }
  
}
