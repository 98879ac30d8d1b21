/*
 * Holds the catalog's current category filter, saves its key in a preferences store under
 * "last_filter", and builds the filtered product list. getProducts asks ProductCatalog for the
 * candidates of the current FilterType and passes them through a FilterPredicate, switching back
 * to ALL when a narrower filter leaves nothing. availableFilters runs each FilterType's predicate
 * over the visible products to find the categories worth offering. The preferences are opened in
 * the static block, so the class must not load before LaunchApplication.instance exists.
 */
package app.catalog2;

import android.content.SharedPreferences;

import app.dictionary.DialogLauncher;
import app.AppSettings;
import app.catalog.DictionaryRef;
import app.catalog.PrefStore;
import app.core.catalog.group.ProductGroup;

import com.torvibex.dictionary.LaunchApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class FilterManager
{
    public FilterType filter = FilterType.ALL;
    public static final SharedPreferences prefs;
    public static FilterManager instance;

    public static FilterManager getInstance() {
        if (FilterManager.instance == null) {
            FilterManager.instance = new FilterManager();
        }
        return FilterManager.instance;
    }

    /**
     * The ALL fallback is saved through setFilter as well. Example: DISCOUNTED with no discounted
     * products gives an empty list, so the filter becomes ALL, "all" is written, and the ALL list
     * is returned even if it is also empty.
     */
    public List<Product> getProducts() {
        List<Product> containers= loadContainers(this.filter);
        if (containers.isEmpty() && this.filter != FilterType.ALL) {
            setFilter(FilterType.ALL);
            containers = loadContainers(this.filter);
        }
        return containers;
    }

    /**
     * A missing, empty or unknown saved key gives ALL, so renaming a FilterType key resets the
     * stored choice.
     */
    public static FilterType loadSavedFilter() {
        String lastFilterKey = prefs.getString("last_filter", FilterType.ALL.key);
        if (lastFilterKey.isEmpty()) {
            return FilterType.ALL;
        }
        for (FilterType k : FilterType.values()) {
            if (k.key.equals(lastFilterKey)) {
                return k;
            }
        }
        return FilterType.ALL;
    }

    public final List<Product> loadContainers(FilterType filterType) {
        return new FilterPredicate(filterType).filter(ProductCatalog.getInstance().getProductsFor(filterType));
    }

    /**
     * A filter is offered when its predicate leaves at least one visible product, in FilterType
     * declaration order. Unlike loadContainers, each predicate sees the whole visible list rather
     * than a per-type preselection.
     */
    public List<FilterType> availableFilters() {
        ArrayList<Product> source = ProductCatalog.getInstance().getVisibleProducts();
        ArrayList<FilterType> available = new ArrayList<>();
        FilterPredicate predicate;
        for (FilterType k :  FilterType.values()) {
            predicate = new FilterPredicate(k);
            if (!predicate.filter(source).isEmpty()) {
                available.add(k);
            }
        }
        return available;
    }

    /**
     * An unchanged value returns early and skips a redundant write; apply queues the write
     * asynchronously.
     */
    public void setFilter(FilterType filter) {
        if (this.filter == filter) {
            return;
        }
        this.filter = filter;
        SharedPreferences.Editor ed =  prefs.edit();
        ed.putString("last_filter", filter.key).apply();
    }

    public static class FilterPredicate extends ItemFilter
    {
        public final FilterType type;

        private FilterPredicate(FilterType type) {
            this.type = type;
        }

        /**
         * ALL accepts dictionaries, phrasebooks and products whose special field is set; each kind
         * filter accepts only its own kind; other types get false.
         */
        public final boolean matchesKind(Product product) {
            Product p = product;
            DialogLauncher.ProductKind kind = DialogLauncher.ProductKind.kindOf(p);
            switch (this.type) {
                case ALL:
                    return kind == DialogLauncher.ProductKind.DICTIONARY
                            || kind == DialogLauncher.ProductKind.PHRASEBOOK
                            || p.special;
                case VERBTABELLEN:
                    return kind == DialogLauncher.ProductKind.VERBTABELLEN;
                case AEB:
                    return kind == DialogLauncher.ProductKind.AEB;
                case GRAMMATIK:
                    return kind == DialogLauncher.ProductKind.GRAMMATIK;
                default:
                    return false;
            }
        }

        @Override
        public boolean matches(Object obj) {
            Product container = (Product) obj;
            switch (type) {
                // A standalone product matches ALL at once; otherwise ALL falls through into the
                // same bundle-or-kind test as the three kind filters, and a bundle without a group
                // matches nothing.
                case ALL:
                    if (container.isStandalone())
                        return true;
                case VERBTABELLEN:
                case AEB:
                case GRAMMATIK:
                    // A grouped product matches when any of its members matches
                    if (container.isBundle()) {
                        ProductCatalog downloads = ProductCatalog.getInstance();
                        ProductGroup container2 = downloads.getDownloads().findGroupOf(container);
                        if (container2 == null)
                            return false;
                        for (Product dc : container2.members) {
                            if (matchesKind(dc)) {
                                return true;
                            }
                        }
                        return false;
                    }
                    return matchesKind(container);
                case BOUGHT_OR_HAS_ANY_DOWNLOADED_COMPONENTS:
                    return !container.isBundle() && container.isSimple();
                // NEWED and BESTSELLERED match nothing while extended filters are off in
                // AppSettings, so availableFilters leaves them out then.
                case NEWED:
                    return AppSettings.getInstance().isExtendedFilters()
                            && container.isNew;
                case BESTSELLERED:
                    return AppSettings.getInstance().isExtendedFilters()
                            && container.isBestsellerFor(Locale.getDefault());
                // This needs a positive discount and excludes simple products, the reverse of the
                // isSimple test for BOUGHT_OR_HAS_ANY_DOWNLOADED_COMPONENTS.
                case DISCOUNTED:
                    return DictionaryRef.getPriceInfo(container).discount > 0
                            && !container.isSimple();
                default:
                    throw new IllegalStateException("Not implemented");
            }
        }
    }

    public enum FilterType {
        ALL(
                "all"),
        VERBTABELLEN(
                "verb"),
        AEB(
                "aeb"),
        GRAMMATIK(
                "grammatik"),
        BOUGHT_OR_HAS_ANY_DOWNLOADED_COMPONENTS(
                "buyed"),
        NEWED(
                "new"),
        BESTSELLERED(
                "bestsellers"),
        DISCOUNTED(
                "discount");

        public final String key;

        private FilterType(String key) {
            this.key = key;
        }
    }

    static {
        // Runs when the class first loads, so LaunchApplication.instance must already be set.
        prefs = PrefStore.open(LaunchApplication.instance, PrefStore.Filter);
    }
}
