/*
 * Asks the package manager for the package's launch intent and starts it from the engine's
 * activity; with no intent it hands the package name to AppUtils.openStoreListing.
 */
package app.shell.web;

import android.content.Intent;

import app.common.util.AppUtils;

import com.evrivo.translation.ShddJSEngine;

/** Starts an installed application, or opens its page in the store when it isn't installed. */
public class OpenAppRunnable implements Runnable {
    public final ShddJSEngine engine;
    public final String packageName;

    public OpenAppRunnable(ShddJSEngine engine, String packageName) {
        this.engine = engine;
        this.packageName = packageName;
    }

    @Override
    public void run() {
        // Null when the package is not installed or has no launcher activity; either case takes
        // the store branch.
        final Intent launch = engine.activity.getPackageManager().getLaunchIntentForPackage(packageName);
        if (launch != null) {
            engine.activity.startActivity(launch);
        } else {
            AppUtils.openStoreListing(engine.activity, packageName);
        }
    }
}
