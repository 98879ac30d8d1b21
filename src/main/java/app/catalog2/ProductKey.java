/*
 * Names the option keys read from the catalog-wide JSON genericData and from each product's data,
 * and gathers static readers that combine the two levels. For most string options a catalog value
 * of "null" suppresses the product's value. The flags work in two ways: some forbid when either
 * level sets them, others enable when either level does. buildBoughtGroups parses each product's
 * "fullpack" text into a ProductGroup of members with a bought range, and DisplayMode turns the
 * catalog's google_analytics_adjustment label into a mode.
 */
package app.catalog2;

import android.text.TextUtils;

import app.core.catalog.group.ProductGroup;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public enum ProductKey
{
    GOOGLE_ANALYTICS_ADJUSTMENT("google_analytics_adjustment"),
    STANDALONE_PACKAGE_NAME("standalonePackageName"),
    PRC_ID("prc_id"),
    TRIAL("trial"),
    OLD_BASES_NAME("old_sound_ids"),
    OLD_BASES_PRCS("old_base_prcs"),
    HIDE_MORPHOLOGY_FEATURES("hideMorphologyFeatures"),
    PROMO("promo"),

    DEMO_FTS("demo_fts"),
    PROMISE_FTS_IN_DEMO("promiseFTSinDemo"),
    IVS("ivs"),
    PACK("fullpack"),
    DISCOUNT("discount"),
    CONTENT("content"),
    NO_BUY("no_buy"),
    NO_TRY("no_try"),
    EXTRA_ENTER_CODE("extraEnterCode"),

    PRINT_PRODUCT("printProduct");

    public final String key;

    ProductKey(String key) {
        this.key = key;
    }

    /**
     * Only products whose bundled flag equals the argument are parsed, and each must contain a
     * match or the call fails with IllegalStateException. Example: "2-3 bought 101, 102" gives
     * group(1) "2-3", so BoughtRange(2, 3), and group(4) " 101, 102", which is trimmed and split
     * into ids 101 and 102.
     */
    public static ArrayList<ProductGroup> buildBoughtGroups(LinkedList<Product> personalFeed, boolean bundled, ProductCatalog downloads) {
        ArrayList<ProductGroup> groups = new ArrayList<>(personalFeed.size());
        String chunk;
        Pattern p = Pattern.compile("((\\d+-\\d+)|(\\d+)){1}\\s*bought((\\s*,*\\s*\\d+)+)");
        for (Product dictionary : personalFeed) {
            // A set, so an id listed twice adds its product once.
            HashSet<Product> members = new HashSet<>();
            if (bundled != dictionary.bundled) continue;
            Matcher rgx = p.matcher(dictionary.data.optString(ProductKey.PACK.key, null));
            ProductGroup.BoughtRange hintRange = null;
            if (rgx.find()) {
                chunk = rgx.group(1);
                // A range is split at its first hyphen and both ends parsed as ints; a lone number
                // uses the one-argument range.
                if (chunk.matches("\\d+")) {
                    hintRange = new ProductGroup.BoughtRange(Integer.parseInt(chunk));
                } else {
                    int left = Integer.parseInt(chunk.substring(0, chunk.indexOf('-')));
                    int right = Integer.parseInt(chunk.substring(chunk.indexOf('-') + 1, chunk.length()));
                    hintRange = new ProductGroup.BoughtRange(left, right);
                }
                for (String part : rgx.group(4).trim().split(",")) {
                    members.add(downloads.findProduct(part.trim()));
                }
                groups.add(new ProductGroup(dictionary, members, hintRange));
                continue;
            }
            throw new IllegalStateException();
        }
        return groups;
    }

    /**
     * Tables stay visible only when neither "all" nor "tables" is hidden. A catalog-level
     * hideMorphologyFeatures array, when present, replaces the product's array rather than adding
     * to it.
     */
    public static boolean isTablesVisible(Product container) {
        if (!isAllVisible(container)) {
            return false;
        }
        ProductCatalog download = ProductCatalog.getInstance();
        JSONArray catalogOptions = download.genericData.optJSONArray(ProductKey.HIDE_MORPHOLOGY_FEATURES.key);
        if (catalogOptions != null) {
            return !containsValue("tables", catalogOptions);
        }
        JSONArray opts = container.data.optJSONArray(ProductKey.HIDE_MORPHOLOGY_FEATURES.key);
        if (opts == null) {
            return true;
        }
        return !containsValue("tables", opts);
    }

    /**
     * Compares v with each element's string form from optString; an empty array gives false.
     */
    public static boolean containsValue(String v, JSONArray a) {
        for (int idx = 0; idx < a.length(); idx++) {
            String item = a.optString(idx);
            if (v.equals(item)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same precedence as isTablesVisible: with catalog array ["tables"] and product array ["all"],
     * this returns true because the product array is not read.
     */
    public static boolean isAllVisible(Product container) {
        ProductCatalog download = ProductCatalog.getInstance();
        JSONArray catalogOptions = download.genericData.optJSONArray(ProductKey.HIDE_MORPHOLOGY_FEATURES.key);
        if (catalogOptions != null) {
            return !containsValue("all", catalogOptions);
        }
        JSONArray opts = container.data.optJSONArray(ProductKey.HIDE_MORPHOLOGY_FEATURES.key);
        if (opts == null) {
            return true;
        }
        return !containsValue("all", opts);
    }

    // A catalog-wide "null" value disables the per-product value
    public static String getOldBasesName(Product container) {
        ProductCatalog downloadsData = ProductCatalog.getInstance();
        if ("null".equals(downloadsData.genericData.optString(ProductKey.OLD_BASES_NAME.key, null))) {
            return null;
        }
        String res = container.data.optString(ProductKey.OLD_BASES_NAME.key, null);
        return "null".equals(res) ? null : res;
    }

    /**
     * Only a literal "null" at catalog level overrides; any other catalog value is ignored and the
     * product's own value is returned.
     */
    public static String getOldBasesPrcs(Product container) {
        ProductCatalog downloadsData = ProductCatalog.getInstance();
        if ("null".equals(downloadsData.genericData.optString(ProductKey.OLD_BASES_PRCS.key, null))) {
            return null;
        }
        String res = container.data.optString(ProductKey.OLD_BASES_PRCS.key, null);
        return "null".equals(res) ? null : res;
    }

    public static String getPrcId(Product container) {
        ProductCatalog downloadsData = ProductCatalog.getInstance();
        if ("null".equals(downloadsData.genericData.optString(ProductKey.PRC_ID.key, null))) {
            return null;
        }
        String res = container.data.optString(ProductKey.PRC_ID.key, null);
        return "null".equals(res) ? null : res;
    }

    /**
     * Unlike the readers above, a "null" value comes back as text, not as null.
     */
    public static String getPrintProduct(Product container) {
        return container.data.optString(ProductKey.PRINT_PRODUCT.key, null);
    }

    /**
     * A missing key passes null, which fromLabel resolves to DEFAULT because DEFAULT's label is
     * null.
     */
    public static EnumSet<DisplayMode> defaultDisplayModes() {
        return EnumSet.of(DisplayMode.fromLabel(ProductCatalog.getInstance().genericData.optString(GOOGLE_ANALYTICS_ADJUSTMENT.key, null)));
    }

    public static String getStandalonePackageName(Product container) {
        ProductCatalog downloadsData = ProductCatalog.getInstance();
        if ("null".equals(downloadsData.genericData.optString(ProductKey.STANDALONE_PACKAGE_NAME.key, null))) {
            return null;
        }
        String res = container.data.optString(ProductKey.STANDALONE_PACKAGE_NAME.key, null);
        return "null".equals(res) ? null : res;
    }

    /**
     * "true" at either level forbids buying. Absence or any other value allows it, where the
     * brand's build offers its store.
     */
    public static boolean isBuyAllowed(Product container) {
        ProductCatalog download = ProductCatalog.getInstance();
        return app.AppSettings.getInstance().showsStore() && !"true".equals(download.genericData.optString(ProductKey.NO_BUY.key, null)) &&
                !"true".equals(container.data.optString(ProductKey.NO_BUY.key, null));
    }

    /**
     * "true" at either level turns this on, the reverse of how no_buy and no_try work.
     */
    public static boolean hasExtraEnterCode(Product container) {
        ProductCatalog download = ProductCatalog.getInstance();
        return "true".equals(download.genericData.optString(ProductKey.EXTRA_ENTER_CODE.key, null)) ||
                "true".equals(container.data.optString(ProductKey.EXTRA_ENTER_CODE.key, null));
    }

    /**
     * Unlike isBuyAllowed, the store setting in AppSettings is not consulted.
     */
    public static boolean isTryAllowed(Product container) {
        ProductCatalog download = ProductCatalog.getInstance();
        return !"true".equals(download.genericData.optString(ProductKey.NO_TRY.key, null)) &&
                !"true".equals(container.data.optString(ProductKey.NO_TRY.key, null));
    }

    /**
     * Allowed when neither level sets demo_fts, or when either level says "allow". Example:
     * catalog "promise" with no product value gives false here, while isPromiseFtsInDemo gives
     * true.
     */
    public static boolean isDemoFtsAllowed(Product container) {
        ProductCatalog downloadsData = ProductCatalog.getInstance();
        String opt = downloadsData.genericData.optString(ProductKey.DEMO_FTS
                .key, null);
        String optContainer = container.data.optString(ProductKey.DEMO_FTS.key, null);
        return (opt == null && optContainer == null)
                || "allow".equals(opt)
                || "allow".equals(optContainer);
    }

    public static boolean isPromiseFtsInDemo(Product container) {
        ProductCatalog downloadsData = ProductCatalog.getInstance();
        if ("promise".equals(downloadsData.genericData.optString(ProductKey.DEMO_FTS.key, null))
                || "promise".equals(container.data.optString(ProductKey.DEMO_FTS.key, null))) {
            return true;
        }
        // The mere presence of promiseFTSinDemo at catalog level decides: catalog "false" with
        // product "true" returns false.
        JSONObject opt = null;
        if (downloadsData.genericData.has(ProductKey.PROMISE_FTS_IN_DEMO
                .key)) {
            opt = downloadsData.genericData;
        } else if (container.data.has(ProductKey.PROMISE_FTS_IN_DEMO.key)) {
            opt = container.data;
        }
        return opt != null && "true".equals(opt.optString(ProductKey.PROMISE_FTS_IN_DEMO
                .key, null));
    }

    public enum DisplayMode {
        DEFAULT(null),
        SHOW_POLICY_DRAWER("show_policy_drawer"),
        SHOW_SETTINGS("show_settings");

        public final String label;

        private DisplayMode(String label) {
            this.label = label;
        }

        /**
         * TextUtils.equals treats two nulls as equal, so a null label gives DEFAULT; a label
         * matching no mode also ends at DEFAULT.
         */
        public static DisplayMode fromLabel(String _label) {
            try {
                DisplayMode[] modes = DisplayMode.values();
                for (DisplayMode mode : modes) {
                    if (TextUtils.equals(mode.label, _label)) {
                        return mode;
                    }
                }
            } catch (Exception ex) {
            }
            return DEFAULT;
        }
    }
}
