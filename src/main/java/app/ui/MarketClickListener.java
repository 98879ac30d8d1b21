/*
 * Opens the store listing for the app's own package name, taken from the activity's context. It
 * then finishes OpenMarketActivity, which removes it from the back stack.
 */
package app.ui;

import android.content.Context;
import android.view.View;

import app.common.util.AppUtils;

import com.torvibex.OpenMarketActivity;
import com.torvibex.dictionary.LaunchApplication;

/**
 * Opens the store listing of this app and closes the activity.
 */
public class MarketClickListener implements View.OnClickListener {

  public final OpenMarketActivity activity;

  public MarketClickListener(OpenMarketActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View view) {
    boolean isDebug = LaunchApplication.debug;
    Context context = activity;
    AppUtils.openStoreListing(context, context.getPackageName());
    // finish() is called right after the listing request, whether or not a store app handled it.
    activity.finish();
  }

}
