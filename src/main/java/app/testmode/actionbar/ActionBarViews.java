/*
 * Builds the horizontal layout used as the support action bar's custom view, holding the language
 * switcher, the search panel and the history nav bar in that order. The constructor picks layout
 * params from shouldUseCustomView. It then uses an empty search panel on tablets whose host is not
 * standalone, and a web-search panel over the host's WebView otherwise. attach installs the layout
 * once, and setUnclickable and setNavVisibility forward to the panels. WebSearchPanel later
 * re-adds the same layout with other params through addToActionBar and reads containerParams and
 * actionBarParams to restore it.
 */
package app.testmode.actionbar;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.ActionBar;

import app.catalog.AppUtils;
import app.AppSettings;
import app.dictionary.ui.panels.toolbar.ArticleHost;
import app.ui.flags.FlagDrawableFactory;

import com.torvibex.ActionBarActivity;
import com.torvibex.dictionary.ArticleActivity;
import com.torvibex.dictionary.FavoritesActivity;
import com.torvibex.dictionary.HistoryActivity;
import com.torvibex.dictionary.TranslationActivity;
import com.evrivo.widget.WebView;

import org.torrinex.dictionaries.R;

public class ActionBarViews {
    public final ActionBarActivity activity;
    public final LinearLayout layout;
    public final NavBar navBar;
    public final LangSwitcherView langSwitcher;
    public final SearchPanel searchPanel;
    public LinearLayout.LayoutParams containerParams;
    public ActionBar.LayoutParams actionBarParams;
    public LinearLayout.LayoutParams slotParams;
    public LinearLayout.LayoutParams innerParams;

    public ActionBarViews(ArticleHost host, NavBar.NavListener navListener, SearchPanel.SearchOptions searchOptions, View.OnClickListener langClickListener) {

        activity = host.getActionBarActivity();
        // With the custom view, the lang switcher slot takes the weight and the search container
        // wraps. Otherwise the search container takes the weight and the action bar params align
        // to the end.
        if (shouldUseCustomView(activity)) {
            actionBarParams = AppUtils.createActionBarParams();
            containerParams = AppUtils.createMatchWrapParams();
            slotParams = AppUtils.createWeightedParams();
        } else {
            actionBarParams = AppUtils.createEndAlignedParams();
            containerParams = AppUtils.createWeightedParams();
            slotParams = AppUtils.createMatchWrapParams();
        }

        innerParams = AppUtils.createMatchWrapParams();

        navBar = new HistoryActionBar(activity, navListener);
        // fullWidth is true only on phones with a standalone host; WebSearchPanel reads it through
        // SearchBarHost to stretch the opened search across the action bar.
        boolean fullWidth = !AppUtils.isTablet && host.isStandalone();
        SearchPanel abstractSearchPanel;
        if(AppUtils.isTablet && !host.isStandalone()) {
            abstractSearchPanel = new EmptySearchPanel();
        }else {
            WebView webView = host.getWebView();
            SearchPanel.SearchListener listenerForSearchPanel =
                    new SearchBarHost(this, fullWidth, activity);

            // The search toggle and search bar come from one inflated layout; the toggle's image
            // is centered without scaling.
            ViewGroup container = (ViewGroup) LayoutInflater.from(activity).inflate(
                    R.layout.actionbar_in_websearch, null);
            ImageView toggle = (ImageView) container.findViewById(R.id.search);
            toggle.setScaleType(ImageView.ScaleType.CENTER);
            abstractSearchPanel = new ActionBarWebSearchPanel(activity, toggle, container, webView, listenerForSearchPanel, searchOptions, fullWidth);
        }
        searchPanel = abstractSearchPanel;
        langSwitcher = new LangSwitcherView(
                activity,
                langClickListener,
                host.getManager()
        );

        LinearLayout rootView = new LinearLayout(activity);
        rootView.setOrientation(LinearLayout.HORIZONTAL);

        // Children are added left to right as switcher, search, nav bar, each with the params
        // chosen above.
        rootView.addView(getLangSwitcher().root, slotParams);
        rootView.addView(searchPanel.getContainer(), containerParams);
        rootView.addView(navBar.root, innerParams);

        layout = rootView;
    }

    /**
     * Returns true only if the flag drawable factory reports AB_CUSTOM_VIEW and the activity is
     * none of the four listed screens. TranslationActivity is matched by exact class, so its
     * subclasses still pass, while the other three checks exclude subclasses too.
     */
    public static boolean shouldUseCustomView(ActionBarActivity activity) {
        boolean result = true;

        result &= AppSettings.getInstance().getFlagDrawableFactory().createLayerDrawable().equals(
                FlagDrawableFactory.FlagDrawableType.AB_CUSTOM_VIEW);

        result &= !activity.getClass().equals(TranslationActivity.class);
        result &= !(activity instanceof FavoritesActivity);
        result &= !(activity instanceof HistoryActivity);
        result &= !(activity instanceof ArticleActivity);

        return result;
    }

    public void attach() {
        // A layout that already has a parent is left as is, so repeated attach calls do not add it
        // again.
        if (layout.getParent() != null) {
            return;
        }

        addToActionBar(activity, layout, actionBarParams);
    }

    /**
     * Takes a View visibility constant such as View.GONE and applies it to the nav bar root only.
     */
    public void setNavVisibility(int visibility) {
        navBar.root.setVisibility(visibility);
    }

    public final void addToActionBar(ActionBarActivity activity, LinearLayout layout, ActionBar.LayoutParams actionBarParams) {
        // Nothing is added when the activity or activity.getSupportActionBar() is null.
        if(activity != null && activity.getSupportActionBar() != null) {
            activity.getSupportActionBar().setCustomView(layout, actionBarParams);
        }
    }

    public void setUnclickable(boolean unclickable) {
        // Skip the lang switcher buttons and all.
        searchPanel.setUnclickable(unclickable);
        // A true argument makes both the search panel and the nav buttons unclickable, matching
        // SearchPanel.setUnclickable.
        navBar.backButton.setClickable(!unclickable);
        navBar.forwardButton.setClickable(!unclickable);
    }

    public LangSwitcherView getLangSwitcher() {
        return langSwitcher;
    }
}
