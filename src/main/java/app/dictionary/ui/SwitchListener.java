package app.dictionary.ui;

import com.torvibex.dictionary.TranslationSwipeFragment;

/**
 * The swipe fragment follows the page the switcher shows: its web view and views become the
 * fragment's, and the presenter shows its articles there.
 */
public class SwitchListener implements WebViewSwitcher.SwitchListener {
    public final TranslationSwipeFragment fragment;

    public SwitchListener(TranslationSwipeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFlip() {
        if (fragment.getActionBarActivity() != null) {
            fragment.getActionBarActivity().supportInvalidateOptionsMenu();
        }
    }

    @Override
    public void onFlipTo(WebViewSwitcher.WebViewHolder holder) {
        fragment.mWeb = holder.webView;
        fragment.bindViews(holder.layout);
        if (holder.controller != null) {
            fragment.mOptionsController.searchPanel = holder.controller;
        }
        if (fragment.getPresenter() != null) {
            fragment.getPresenter().attach(holder.webView);
            holder.webView.setOnScrollListener(new WebViewTouchListener(fragment));
        }
    }
}
