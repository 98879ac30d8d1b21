/*
 * Settings for the navigation-drawer setup. The about text comes from ProductCatalog with its
 * markers turned into HTML, and the drawer is filled by DictionaryDrawerItems. The home/up
 * indicator is chosen by activity type in setupActionBar. Both setupActionBarView overloads only
 * call setupActionBar, and setHomeIcon is where every indicator drawable is installed.
 */
package app;

import android.content.res.Resources;
import android.view.View;

import app.catalog2.ProductCatalog;
import app.selection.NavHelper;
import app.common.util.ResourceUtils;
import app.ui.flags.FlagDrawableFactory;
import app.catalog.DictionaryDrawerItems;
import app.dictionary.DialogLauncher;

import com.torvibex.ActionBarActivity;
import com.torvibex.ChildDrawerActivity;
import com.torvibex.MainNavDrawerActivity;
import com.torvibex.MainNavDrawerActivity;
import com.torvibex.container.CatalogoActivity;
import com.torvibex.container.ProductActivity;
import com.torvibex.container.Utils;
import com.torvibex.dictionary.ShareActivity;
import com.torvibex.dictionary.StartTranslateActivity;
import com.torvibex.dictionary.WordsActivity;
import com.evrivo.core.WordItem;

import org.torrinex.dictionaries.R;

public class NavigationMode extends AppSettings {
    @Override // app.AppSettings
    public String getAboutHtml() {
        // Each $BREAK_LINE$ marker becomes <br>, and each "<->" is wrapped in nobr so the arrow
        // cannot be split across lines.
        return ProductCatalog.getInstance().getAboutText().replaceAll("\\$BREAK_LINE\\$", "<br>").replaceAll("<->", "<nobr><-></nobr>");
    }

    @Override // app.AppSettings
    public boolean isHomeEnabled() {
        return true;
    }

    @Override // app.AppSettings
    public AppSettings.TableMode getTableMode() {
        return AppSettings.TableMode.AsHtmlTable;
    }

    @Override // app.AppSettings
    public boolean isDrawerSwipe() {
        return false;
    }

    @Override // app.AppSettings
    public int getHomeIconId() {
        return ResourceUtils.getDrawableId("empty_toggle");
    }

    @Override // app.AppSettings
    public int getBackgroundColor(Resources resources) {
        return resources.getColor(R.color.fc_gray);
    }

    @Override // app.AppSettings
    public NavHelper createNavHelper(MainNavDrawerActivity mainNavDrawerActivity, View view) {
        return new DictionaryDrawerItems(mainNavDrawerActivity, view);
    }

    @Override // app.AppSettings
    public void setupActionBarView(View view, ActionBarActivity actionBarActivity) {
        setupActionBar(actionBarActivity);
    }

    @Override // app.AppSettings
    public void setupActionBarView(View view, MainNavDrawerActivity navDrawerActivity) {
        setupActionBar(navDrawerActivity);
    }

    // -1 clears the home icon
    public final void setHomeIcon(ActionBarActivity actionBarActivity, int iconRes) {
        // Any other id is decoded to a bitmap drawable with the activity's resources.
        actionBarActivity.getSupportActionBar().setHomeAsUpIndicator(iconRes == -1 ? null : ResourceUtils.decodeBitmapDrawable(actionBarActivity.getResources(), iconRes));
    }

    @Override // app.AppSettings
    public boolean handleBackPress(ActionBarActivity actionBarActivity, boolean fromHomeButton) {
        // Only a home-button press in a ShareActivity finishes the activity. The result is true in
        // every case.
        if (fromHomeButton && (actionBarActivity instanceof ShareActivity)) {
            actionBarActivity.finish();
        }
        return true;
    }

    @Override // app.AppSettings
    public boolean isItemOpenable(WordItem wordItem, DialogLauncher dialogLauncher) {
        return false;
    }

    @Override // app.AppSettings
    public boolean setupActionBar(ActionBarActivity actionBarActivity) {
        // The three checks below are not exclusive and run in order, so a later match replaces the
        // indicator an earlier one set. For example, a ProductActivity that is not the task root
        // first gets the back arrow, then empty_toggle.
        boolean homeAsUp = false;
        // Child drawer activities and activities that are not the task root take this branch.
        // Words and catalog activities keep the drawer toggle, and all others get the back arrow,
        // a transparent icon and the home margin.
        if ((actionBarActivity instanceof ChildDrawerActivity) || !actionBarActivity.isTaskRoot()) {
            if ((actionBarActivity instanceof WordsActivity) || (actionBarActivity instanceof CatalogoActivity)) {
                setHomeIcon(actionBarActivity, R.drawable.ic_drawer_toggle);
            } else {
                setHomeIcon(actionBarActivity, R.drawable.appbar_back);
                actionBarActivity.getSupportActionBar().setIcon(R.drawable.transparent);
                Utils.applyHomeMargin(actionBarActivity.findViewById(android.R.id.home), actionBarActivity);
            }
            homeAsUp = true;
        }
        if (actionBarActivity instanceof ProductActivity) {
            setHomeIcon(actionBarActivity, R.drawable.empty_toggle);
            actionBarActivity.getSupportActionBar().setIcon(R.drawable.transparent);
            homeAsUp = true;
        }
        // Share and start-translate activities also turn on home-as-up display explicitly, which
        // the earlier branches do not.
        if ((actionBarActivity instanceof ShareActivity) || (actionBarActivity instanceof StartTranslateActivity)) {
            setHomeIcon(actionBarActivity, R.drawable.appbar_back);
            actionBarActivity.getSupportActionBar().setIcon(R.drawable.transparent);
            actionBarActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            Utils.applyHomeMargin(actionBarActivity.findViewById(android.R.id.home), actionBarActivity);
            homeAsUp = true;
        }
        // True when any of the three branches matched.
        return homeAsUp;
    }

    @Override // app.AppSettings
    public FlagDrawableFactory getFlagDrawableFactory() {
        // A new factory is created on each call, bound to these settings.
        return new NavigationFlagFactory(this);
    }
}
