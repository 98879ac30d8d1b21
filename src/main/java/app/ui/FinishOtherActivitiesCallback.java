/*
 * Visits the activity references tracked by ActionBarActivity. For each reference it resolves the
 * WeakReference, skips cleared entries and the captured OpenMarketActivity, and finishes every
 * other activity.
 */
package app.ui;

import android.app.Activity;

import com.torvibex.ActionBarActivity;
import com.torvibex.OpenMarketActivity;

import java.lang.ref.WeakReference;

/**
 * Finishes every tracked activity except the given one.
 */
public class FinishOtherActivitiesCallback implements ActionBarActivity.ActivityVisitor {

  public final OpenMarketActivity activity;

  public FinishOtherActivitiesCallback(OpenMarketActivity activity) {
    this.activity = activity;
  }

  @Override
  public boolean visit(int index, WeakReference<Activity> activity) {
    // The result is null once the referenced activity has been garbage collected.
    Activity current = ActionBarActivity.getActivity(activity);
    if (current != null && current != this.activity) {
      current.finish();
      current.getLocalClassName();
    }
    // Returns true for every entry, whether or not it finished an activity.
    return true;
  }

}
