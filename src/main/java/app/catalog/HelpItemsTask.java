/*
 * When run, calls HelpItemsActivity.loadItems on the captured activity, on whatever thread runs
 * this Runnable.
 */
package app.catalog;

import com.torvibex.container.HelpItemsActivity;

public class HelpItemsTask implements Runnable {

  public final HelpItemsActivity activity;
  
  public HelpItemsTask(HelpItemsActivity activity) {
    this.activity = activity;
  }
  
  @Override
  public void run() {
    HelpItemsActivity.loadItems(activity);
  }
  
}
