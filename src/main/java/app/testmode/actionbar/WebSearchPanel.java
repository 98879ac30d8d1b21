/*
 * Find-in-page panel over an Android WebView. startSearch runs findAllAsync on the input text,
 * stepMatch moves between hits, and onFindResultReceived stores the final counts and updates the
 * counter. setSearchOpen switches between the toggle icon and the search bar. When the listener is
 * a SearchBarHost, it also swaps out the nav bar and language switcher, re-adds the action bar
 * layout with wider params and adjusts the activity's action bar icon.
 */
package app.testmode.actionbar;

import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.appcompat.app.ActionBar;

import app.catalog.AppUtils;

import com.torvibex.ActionBarActivity;
import com.torvibex.dictionary.ShareActivity;
import com.torvibex.dictionary.TranslationActivity;

import java.lang.reflect.Method;

import org.torrinex.dictionaries.R;

public abstract class WebSearchPanel extends BaseSearchPanel implements WebView.FindListener{

    public WebSearchPanel(ActionBarActivity activity, ImageView toggle, ViewGroup panel, WebView findWebView,
                   SearchListener searchListener, SearchOptions searchOptions, boolean showOverlay) {
        super(activity, toggle, panel, findWebView, searchListener, searchOptions, showOverlay);
    }

    @Override
    public void startSearch() {
        // The panel becomes the find listener only when a search starts, so results are received
        // only after that.
        webView.setFindListener(this);

        searching = true;
        webView.clearMatches();
        String str = inputField.getText().toString();
        // Prev/next stay disabled until onFindResultReceived calls updateCounter; an empty query
        // just records zero matches.
        if (str.length() > 0) {
            setNavEnabled(false);
            webView.findAllAsync(str);
        } else {
            matchCount = 0;
            updateCounter();
        }
    }

    @Override
    public void setSearchOpen(boolean open) {
        // A panel not yet in a view hierarchy changes nothing visible; closing still detaches the
        // find listener.
        if (container.getParent() == null) {
            if (!open) {
                webView.setFindListener(null);
            }
            return;
        }
        // Ignore the call if it won't perform any change.
        if ((searchBar.getVisibility() == View.GONE &&
                toggleButton.getVisibility() == View.GONE) ||
                (open && searchBar.getVisibility() == View.VISIBLE) ||
                (!open && toggleButton.getVisibility() == View.VISIBLE)) {
            if (!open) {
                webView.setFindListener(null);
            }
            return;
        }
        // Opening hides the toggle and shows the bar; closing does the reverse and then hides the
        // keyboard.
        toggleButton.setVisibility(open ? View.GONE : View.VISIBLE);
        searchBar.setVisibility(open ? View.VISIBLE : View.GONE);
        applyLayoutWidth(searchBar, activity.getResources().getConfiguration());
        if (!open) {
            app.common.util.AppUtils.hideKeyboard(inputField);
        }
        if (listener != null) {
            // The listener must be a SearchBarHost here. Opening hides the nav bar and language
            // switcher so the search container, now weighted, gets their space.
            SearchBarHost listenerImpl = (SearchBarHost) listener;
            listenerImpl.actionBarViews.navBar.root.setVisibility(open ?
                    View.GONE : View.VISIBLE);
            listenerImpl.actionBarViews.langSwitcher.root.setVisibility(
                    !open ? View.VISIBLE : View.GONE);
            View containerView = listenerImpl.actionBarViews.searchPanel.getContainer();
            if (open) {
                containerView.setLayoutParams(AppUtils.createWeightedParams());
                // Full width fills the action bar; otherwise the layout is 365 dp wide,
                // right-aligned, converted to pixels with the display density.
                if (listenerImpl.fullWidth) {
                    listenerImpl.actionBarViews.addToActionBar(listenerImpl.activity,
                            listenerImpl.actionBarViews.layout,new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
                                    ActionBar.LayoutParams.MATCH_PARENT, Gravity.RIGHT));
                } else {
                    listenerImpl.actionBarViews.addToActionBar(listenerImpl.activity, listenerImpl.actionBarViews.layout,
                            new ActionBar.LayoutParams(
                                    (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 365, listenerImpl.activity.getResources().getDisplayMetrics()),
                                    ActionBar.LayoutParams.MATCH_PARENT,
                                    Gravity.RIGHT));
                }
            } else {
                // Closing restores the params that ActionBarViews chose at construction.
                containerView.setLayoutParams(listenerImpl.actionBarViews.containerParams);
                listenerImpl.actionBarViews.addToActionBar(listenerImpl.activity, listenerImpl.actionBarViews.layout,
                        listenerImpl.actionBarViews.actionBarParams);
            }
            if (listenerImpl.fullWidth) {
                // Only a full-width search in TranslationActivity or ShareActivity touches the
                // icon, using a transparent one while open and the activity's own setupActionBar
                // on close.
                if (listenerImpl.activity instanceof TranslationActivity ||
                        listenerImpl.activity instanceof  ShareActivity) {
                    if(open) {
                        listenerImpl.activity.getSupportActionBar().setIcon(R.drawable.transparent);
                    }else {
                        if(listenerImpl.activity instanceof  TranslationActivity) {
                            ((TranslationActivity)listenerImpl.activity).setupActionBar();
                        } else if(listenerImpl.activity instanceof  ShareActivity) {
                            ((ShareActivity)listenerImpl.activity).setupActionBar();
                        }
                    }
                }
            }
        } else {
            // Without a listener, the subclass hook receives the new state instead.
            onSearchOpenChanged(open);
        }
        if (open) {
            if (!findIsUpCalled) {
                findIsUpCalled = true;
                try {
                    Method setFindIsUp = WebView.class.getDeclaredMethod("setFindIsUp",
                            Boolean.TYPE);
                    setFindIsUp.setAccessible(true);
                    setFindIsUp.invoke(webView, true);
                } catch (Throwable t) {
                    // Hidden API; failures are ignored.
                }
            }
            updateCounter();
            // The cursor goes to the end, then the whole text is selected, so typing replaces the
            // previous query.
            inputField.setSelection(inputField.getText().length());
            inputField.setSelection(0, inputField.getText().length());
            // The focus owner is saved before the keyboard moves focus to the input, so closing
            // can hand focus back.
            focusedView = activity.getCurrentFocus();
            app.common.util.AppUtils.showKeyboard(inputField);
        } else {
            webView.clearMatches();
            if (focusedView != null) {
                focusedView.requestFocus();
            }
            // Closing resets the counts and the searching flag, so the next stepMatch starts a
            // fresh search.
            matchCount = currentMatch = 0;
            searching = false;
        }
        // With the overlay enabled, the activity is told after every open or close that reaches
        // this point.
        if (isOverlayEnabled()) {
            activity.onSearchBarToggled();
        }
        if (!open) {
            webView.setFindListener(null);
        }
    }

    @Override
    public void stepMatch(boolean next) {
        // When no search is running, a step starts one instead of moving; with zero matches a step
        // does nothing.
        if (!searching) {
            startSearch();
        } else if (matchCount > 0) {
            // Prev/next are disabled until the next find result re-enables them through
            // updateCounter.
            setNavEnabled(false);
            webView.findNext(next);
        }
    }

    @Override
    public void onFindResultReceived(int activeMatchOrdinal, int numberOfMatches, boolean isDoneCounting) {
        // Intermediate results are skipped; only the final count updates the state.
        if (!isDoneCounting) {
            return;
        }
        matchCount = numberOfMatches;
        // WebView's active ordinal is zero-based, so ordinal 0 of 3 matches is shown as 1/3; no
        // matches gives 0/0.
        currentMatch = (numberOfMatches > 0 ? activeMatchOrdinal + 1 : 0);
        updateCounter();
    }
}
