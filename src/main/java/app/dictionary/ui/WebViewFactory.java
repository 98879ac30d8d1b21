package app.dictionary.ui;

import android.view.View;
import android.widget.ViewSwitcher;

/**
 * Hands the switcher its two pages, the layouts made beforehand, one per call.
 */
public class WebViewFactory implements ViewSwitcher.ViewFactory {
    public final WebViewSwitcher helper;
    public int made;

    public WebViewFactory(WebViewSwitcher helper) {
        this.helper = helper;
    }

    @Override
    public View makeView() {
        return helper.webViews.get(made++ % helper.webViews.size()).layout;
    }
}
