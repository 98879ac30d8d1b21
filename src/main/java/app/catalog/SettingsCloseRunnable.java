/*
 * Closes the settings screen. If the current product is not ready in this activity, the whole
 * activity finishes. Otherwise the catalog settings view is removed from its parent, except when
 * the host is a MainNavDrawerActivity whose catalog screens include the settings screen.
 */
package app.catalog;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import app.AppSettings;

import com.torvibex.MainNavDrawerActivity;
import com.torvibex.container.SettingsFragment;
import com.torvibex.dictionary.LaunchApplication;
import com.torvibex.dictionary.WordsActivity;

public class SettingsCloseRunnable implements Runnable {
    public final Activity activity;

    public SettingsCloseRunnable(SettingsFragment fragment, Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (!WordsActivity.isProductReady(activity, LaunchApplication.getCurrentProduct())) {
            activity.finish();
        } else {
            // Detach the settings view from its parent unless the settings screen is disabled
            View viewCatalogo = activity.findViewById(SettingsFragment.catalogViewId);
            ViewParent parent = null;
            if(viewCatalogo != null){
                parent = viewCatalogo.getParent();
            }
            boolean isDisabledSettings = false;
            // Outside a MainNavDrawerActivity the flag stays false, so a view that is found is
            // always removed.
            if (parent instanceof ViewGroup &&
                    activity instanceof MainNavDrawerActivity){
                isDisabledSettings = AppSettings.getInstance().getCatalogScreens().contains(
                        AppSettings.SettingsScreen.SETTINGS_FRGM);
            }
            if (!isDisabledSettings) {
                if(viewCatalogo != null){
                    ((ViewGroup)parent).removeView(viewCatalogo);
                }

            }
        }
    }
}
