package app.dictionary.common;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.webkit.WebView;

/**
 * Adjustments of the article's web view for devices whose web view draws or scrolls badly; off
 * unless a brand turns them on.
 */
public class WebViewTweaks {

    public static boolean enabled;

    public static boolean isSupported(Context context) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    /** Draws the page in software and without overscroll glow. */
    public static void apply(Context context, WebView webView) {
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        webView.setOverScrollMode(View.OVER_SCROLL_NEVER);
    }
}
