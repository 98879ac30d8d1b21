/*
 * Supplies the navigation drawer's entries: the catalog header items, one info group with its
 * child entries, and entries for the product that is open now. Optional info entries appear only
 * when their setting, link or feature is present. Product entries depend on the promotion, free,
 * download and restore state. Every info child is linked both ways: it is added to the group's
 * children and given the group as its parent.
 */
package app.catalog;

import android.text.TextUtils;
import android.view.View;

import app.AppSettings;
import app.catalog2.Product;
import app.catalog2.ProductCatalog;
import app.catalog2.ProductFile;
import app.catalog2.ProductKey;
import app.selection.ActivityType;
import app.selection.ListGroup;
import app.selection.NavHelper;
import app.selection.SelectionHelper;
import com.torvibex.MainNavDrawerActivity;
import com.torvibex.container.Utils;
import com.torvibex.dictionary.LaunchApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

public class DictionaryDrawerItems extends NavHelper {

    public DictionaryDrawerItems(MainNavDrawerActivity activity, View fragmentContainer) {
        super(activity, fragmentContainer);
    }

    /**
     * False while a promotion is active or for a free product. Otherwise true whenever the main
     * file's download status is not ASSETS. For an ASSETS main file it is true only if the product
     * also has a SOUND file, so a paid product shipped in assets without sound gives false.
     */
    public boolean canManageDictionary(final Product product) {
        if (PromoManager.getInstance().isActive()) {
            return false;
        }
        if (product.isFree()) {
            return false;
        }
        if (DownloadManager.getInstance().getStatus(product, product.getMainFile()) != DownloadManager.DownloadStatus.ASSETS) {
            return true;
        }
        return product.hasFileOfType(ProductFile.FileType.SOUND);
    }

    /**
     * Collapsibility is whatever SelectionHelper.trySelectChild returns for this helper.
     */
    @Override
    public boolean isCollapsible() {
        return SelectionHelper.trySelectChild(this);
    }

    @Override
    public Collection<? extends ListGroup> getHeaderItems() {
        return catalogItems();
    }

    @Override
    public Collection<? extends ListGroup> getInfoItems() {
        ListGroup news = null;
        ListGroup report = null;
        ListGroup rate = null;
        ListGroup help = null;
        ListGroup eula = null;
        ListGroup privacy = null;
        ListGroup additionalBrandPortal = null;
        ListGroup irregularVerbs = null;
        // Children keep insertion order. Software comes first. Privacy, EULA, help and irregular
        // verbs follow when present. News, report and rate are always added. The brand web entry
        // comes last, only when there is info text.
        ListGroup software = new ListGroup(ActivityType.INFO_SOFTWARE, null);
        ListGroup info = new ListGroup(ActivityType.INFO, null);
        info.children.add(software);
        software.parent = info;
        if (ProductKey.defaultDisplayModes().contains(ProductKey.DisplayMode.SHOW_POLICY_DRAWER)) {
            privacy = new ListGroup(ActivityType.INFO_PRIVACY_POLICY, null);
            info.children.add(privacy);
            privacy.parent = info;
        }
        if (AppSettings.getInstance().getEulaFiles().length > 0) {
            eula = new ListGroup(ActivityType.INFO_EULA, null);
            info.children.add(eula);
            eula.parent = info;
        }
        ProductCatalog catalog = ProductCatalog.getInstance();
        // Help is listed only when the help link, localized for the application and the catalog's
        // locale, is non-empty.
        if (!TextUtils.isEmpty(catalog.getInfo().helpLink.getLocalizedString(LaunchApplication.instance, catalog.locale))) {
            help = new ListGroup(ActivityType.INFO_HELP, null);
            info.children.add(help);
            help.parent = info;
        }
        // Irregular verbs also require the current dictionary to be usable, not only the feature
        // to be active.
        if (ProductCatalog.getInstance().isIrregularVerbsActive() && Utils.isCurrentDictionaryUsable()) {
            irregularVerbs = new ListGroup(ActivityType.IRREGULAR_VERBS, null);
            info.children.add(irregularVerbs);
            irregularVerbs.parent = info;
        }
        news = new ListGroup(ActivityType.INFO_NEWS, null);
        info.children.add(news);
        news.parent = info;
        report = new ListGroup(ActivityType.INFO_REPORT_PROBLEM, null);
        info.children.add(report);
        report.parent = info;
        rate = new ListGroup(ActivityType.INFO_RATE_APP, null);
        info.children.add(rate);
        rate.parent = info;
        if (!TextUtils.isEmpty(ProductCatalog.getInstance().getInfoText())) {
            additionalBrandPortal = new ListGroup(ActivityType.INFO_ADDITIONAL_BRAND_WEB, null);
            info.children.add(additionalBrandPortal);
            additionalBrandPortal.parent = info;
        }
        // The info section is always exactly one top-level group.
        return Arrays.asList(info);
    }

    @Override
    public Collection<? extends ListGroup> getProductItems() {
        ArrayList<ListGroup> collection = new ArrayList<>();
        Product product = getCurrentProduct();
        // no product is open yet on a fresh start: no entries of it
        if (product == null)
            return collection;
        // Once a product is open, its own entry always comes first, followed by games, manage and
        // restore in that order when each applies.
        collection.add(new ListGroup(ActivityType.MY_DICTIONARIES_PRODUCT, product));
        // the games of the product's language pair, where a games base ships for it
        if (app.dictionary.search.DictionaryLoader.releaseMatching(product)) {
            collection.add(new ListGroup(ActivityType.PONS_GAMES, null));
        }
        if (canManageDictionary(product)) {
            collection.add(new ListGroup(ActivityType.MY_DICTIONARY_MANAGE, null));
        }
        if (!product.isRestorable()) {
            collection.add(new ListGroup(ActivityType.MY_DICTIONARIES_RESTORE, null));
        }
        return collection;
    }

    @Override
    public Collection<? extends ListGroup> getFooterItems() {
        return super.getFooterItems();
    }
}
