/*
 * Shared base for the action-bar find-in-page panel. It looks up the toggle, input, counter and
 * prev/next/close views and wires each to a listener that receives this panel. It also keeps the
 * search state (searching, matchCount, currentMatch) that subclasses update. updateCounter turns
 * that state into a current/total label, refreshes the hint and enables prev/next only while the
 * input has text. setSearchOpen is left to subclasses.
 */
package app.testmode.actionbar;

import android.content.res.Configuration;
import android.text.TextPaint;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.catalog.AppUtils;
import app.common.util.FontManager;
import app.AppSettings;

import com.torvibex.ActionBarActivity;
import com.evrivo.core.WordItem;
import com.evrivo.widget.SimpleEditText;

import org.torrinex.dictionaries.R;

public abstract class BaseSearchPanel implements SearchPanel {
    public final ActionBarActivity activity;
    public final View container;
    public final View searchBar;
    public final WebView webView;
    public final SearchListener listener;
    public final SearchOptions hostOptions;
    public final boolean overlayEnabled;
    public final ImageView toggleButton;
    public final SimpleEditText inputField;
    public final TextView counter;
    public final View prevButton;
    public final View nextButton;
    public final View closeButton;
    /**
     * True from a search start until the panel closes; updateCounter shows the counter only while
     * it is set.
     */
    public boolean searching;
    /**
     * View that had focus when the panel opened, given focus again on close.
     */
    public View focusedView;
    public int matchCount;
    /**
     * One-based for display, and 0 when there are no matches.
     */
    public int currentMatch;
    /**
     * Set once the hidden WebView find-state call has been tried, so it runs at most once per
     * panel.
     */
    public boolean findIsUpCalled;

    public BaseSearchPanel(ActionBarActivity activity, ImageView toggle, ViewGroup panel, WebView findWebView,
                    SearchListener searchListener, SearchOptions searchOptions,
                    boolean showOverlay) {
        this.activity = activity;
        container = panel;
        webView = findWebView;
        listener = searchListener;
        hostOptions = searchOptions;
        overlayEnabled = showOverlay;
        toggleButton = toggle;
        toggleButton.setOnClickListener(new ToggleSearchClickListener(this));
        // The passed panel may itself be the search bar (id searchc) or a parent that contains it.
        searchBar = (panel.getId() == R.id.searchc) ? panel : panel.findViewById(R.id.searchc);
        inputField = (SimpleEditText) searchBar.findViewById(R.id.input);
        inputField.addTextChangedListener(new SearchTextWatcher(this));
        inputField.setOnEditorActionListener(new SearchEditorActionListener(this));
        inputField.setListener(new SearchInputListener(this));

        // Apply the configured search font to the input field, if any
        FontManager.FontEntry fontEntry = AppSettings.getInstance().getSearchFont(false, false);
        if (fontEntry != null) {
            app.catalog.FontManager.TypefaceApplier.applyTypeface(inputField, FontManager.loadTypeface(activity.getAssets(), fontEntry.fileName));
        }

        // The counter is looked up in the panel, while the buttons and input come from the search
        // bar.
        counter = (TextView) panel.findViewById(R.id.counter);
        prevButton = searchBar.findViewById(R.id.prev);
        prevButton.setOnClickListener(new PrevMatchClickListener(this));
        nextButton = searchBar.findViewById(R.id.next);
        nextButton.setOnClickListener(new NextMatchClickListener(this));
        closeButton = searchBar.findViewById(R.id.close);
        closeButton.setOnClickListener(new CloseSearchClickListener(this));
    }

    public final void applyLayoutWidth(View view, Configuration config) {
        // Width changes apply only once AppUtils.wasShown is set. Landscape caps the width at
        // max_search_width with weight 1, while portrait fills the parent with no weight. The
        // view's params must be LinearLayout.LayoutParams.
        if (AppUtils.wasShown) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
            if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                layoutParams.width = (int) activity.getResources().getDimension(R.dimen.max_search_width);
                layoutParams.weight = 1;
            } else {
                layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
                layoutParams.weight = 0;
            }
            view.setLayoutParams(layoutParams);
        }
    }

    /**
     * Shows or hides the search panel.
     */
    @Override
    public abstract void setSearchOpen(boolean open);


    @Override
    public SimpleEditText getInput() {
        return inputField;
    }

    /**
     * If {@code unclickable} is true, blocks any interaction with the panel views.
     */
    @Override
    public void setUnclickable(boolean unclickable) {
        toggleButton.setClickable(!unclickable);
        inputField.setClickable(!unclickable);
        prevButton.setClickable(!unclickable);
        nextButton.setClickable(!unclickable);
        closeButton.setClickable(!unclickable);
    }

    @Override
    public View getContainer() {
        return container;
    }

    @Override
    public boolean isShowing() {
        return searchBar.getVisibility() == View.VISIBLE;
    }

    @Override
    public void setButtonsHidden(boolean hide) {
        // Hiding removes both toggle and bar. Unhiding brings back only the toggle, and only if
        // both were gone, so the bar stays closed and an open bar is left untouched.
        if (hide) {
            toggleButton.setVisibility(View.GONE);
            searchBar.setVisibility(View.GONE);
        } else if (toggleButton.getVisibility() == View.GONE &&
                searchBar.getVisibility() == View.GONE) {
            toggleButton.setVisibility(View.VISIBLE);
        }
    }

    public boolean isOverlayEnabled() {
        return overlayEnabled;
    }

    public void updateCounter() {
        // For example, searching with 3 matches and the second active shows 2/3. With empty input
        // the counter is hidden even while searching.
        if (searching && inputField.getText().length() > 0) {
            String text = String.format("%d/%d", currentMatch, matchCount);
            counter.setText(text);
            counter.setVisibility(View.VISIBLE);
        } else {
            counter.setVisibility(View.GONE);
        }
        updateHint();
        setNavEnabled(inputField.getText().length() > 0);
    }

    public void setNavEnabled(boolean enabled) {
        prevButton.setEnabled(enabled);
        nextButton.setEnabled(enabled);
    }

    public final void updateHint() {
        // hostOptions must be ArticleSearchOptions; the word-specific hint is asked for only when
        // it is enabled there and the presenter's current item has an article.
        ArticleSearchOptions options = (ArticleSearchOptions) hostOptions;
        WordItem wordItem;
        if (options.host.getPresenter() != null) {
            wordItem = options.host.getPresenter().item;
        } else {
            wordItem = null;
        }
        String text = AppSettings.getInstance().getSearchHint(activity,
                options.wordHintEnabled && wordItem != null && wordItem.hasArticle());

        // Trim the hint until it fits into the visible width of the input
        while (true) {
            // Drops one trailing character per pass until the hint's rounded-up width fits the
            // input minus its padding. Before layout the width is 0 or below, so the hint shrinks
            // to empty and the length check ends the loop there.
            int visibleWidth = inputField.getWidth() - inputField.getPaddingLeft() -
                    inputField.getPaddingRight();
            TextPaint paint = inputField.getPaint();
            boolean overflow = Math.ceil(paint.measureText(text)) > visibleWidth;
            if (overflow && text.length() > 0) {
                text = text.substring(0, text.length() - 1);
                continue;
            }
            inputField.setHint(text);
            break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        applyLayoutWidth(searchBar, newConfig);
    }
}
