/*
 * Hides the soft keyboard when an article's web view scrolls vertically; the swipe fragment's
 * switch listener attaches one to each page it shows.
 */
package app.dictionary.ui;

import com.evrivo.widget.WebView;

/**
 * Scrolling the article puts the keyboard away.
 */
public class WebViewTouchListener implements WebView.OnScrollListener {
    public final TranslationFragment fragment;

    public WebViewTouchListener(TranslationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollChanged(WebView view, int left, int top, int oldLeft, int oldTop) {
        // Only a vertical move counts, so horizontal scrolling leaves the keyboard up.
        if (top != oldTop) {
            app.common.util.AppUtils.hideKeyboard(view);
        }
    }
}
