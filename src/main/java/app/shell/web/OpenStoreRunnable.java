package app.shell.web;

import app.common.util.AppUtils;

import com.evrivo.translation.ShddJSEngine;

/** Opens the store's page of a package, as a page of the WebView asked. */
public class OpenStoreRunnable implements Runnable {
    public final ShddJSEngine engine;
    public final String packageName;

    public OpenStoreRunnable(ShddJSEngine engine, String packageName) {
        this.engine = engine;
        this.packageName = packageName;
    }

    @Override
    public void run() {
        AppUtils.openStoreListing(engine.activity, packageName);
    }
}
