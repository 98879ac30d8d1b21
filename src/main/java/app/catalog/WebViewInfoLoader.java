/*
 * Loader callbacks for WebViewInfoActivity. They create a TextLoader for an asset path or a file
 * path given in the arguments, then put the loaded HTML into the activity's web view, or close the
 * activity when nothing was loaded.
 */
package app.catalog;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.torvibex.container.WebViewInfoActivity;

public class WebViewInfoLoader implements LoaderManager.LoaderCallbacks<String> {

    public final WebViewInfoActivity activity;

    public WebViewInfoLoader(final WebViewInfoActivity activity) {
        this.activity = activity;
    }

    public Loader<String> onCreateLoader(int id, Bundle args) {
        // args must be non-null. assets_path wins if both keys are present, and having neither
        // throws.
        if (args.containsKey("assets_path")) {
            return new WebViewInfoActivity.TextLoader(activity, args.getString("assets_path"), true);
        } else if (args.containsKey("file_path")) {
            return new WebViewInfoActivity.TextLoader(activity, args.getString("file_path"), false);
        }
        throw new IllegalStateException("missing attributes");
    }

    public void onLoadFinished(Loader<String> arg0, String text) {
        // Null or empty text closes the activity instead of showing a blank page.
        if (TextUtils.isEmpty(text)) {
            activity.finish();
        } else {
            // The text is loaded as UTF-8 HTML with "app:info" as the base URL for resolving
            // relative references.
            WebViewInfoActivity.getWebView(activity).loadDataWithBaseURL("app:info", text, "text/html", "UTF-8", null);
        }
    }

    public void onLoaderReset(Loader<String> arg0) {
    }
}
