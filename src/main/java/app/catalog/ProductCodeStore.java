/*
 * Stores letter codes for each product in the NEWS_TARGETING preferences. From them and each
 * product's DictionaryRef it builds one targeting string for news registration. addCode and
 * removeCode edit the stored letters. refreshRegistration builds an entry for each qualifying
 * catalog, bundle and extra product, joins the entries, and hands the result with the last saved
 * string to forceReRegister. forceReRegister stores the new string and re-registers only when it
 * changed.
 */
package app.catalog;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import app.catalog2.Product;
import app.catalog2.ProductCatalog;
import app.login.BaseLoginDialog;
import app.login.eac.EacLoginManager;
import app.news.NewsRegistration;
import com.torvibex.dictionary.LaunchApplication;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.Set;
import java.util.TreeSet;

public class ProductCodeStore {

    /**
     * Every read and write here goes through this one private preferences file, which is fetched
     * again on each call.
     */
    public final SharedPreferences newsTargetingPrefs() {
        return LaunchApplication.instance.getSharedPreferences("NEWS_TARGETING", Context.MODE_PRIVATE);
    }

    /**
     * Appends the flag's letter only when containsFlag does not already find it, so repeated adds
     * leave one copy.
     */
    public ProductCodeStore addCode(Product product, ProductFlag flag) {
        String codes = loadCodes(product);
        if (CatalogUtils.containsFlag(codes, flag)) {
            return this;
        }
        saveCodes(product, new StringBuilder().append(codes).append(flag.toChar()).toString());
        return this;
    }

    /**
     * Codes are kept under "PF_" plus the product id; a product with nothing stored gives an empty
     * string.
     */
    public final String loadCodes(Product product) {
        return newsTargetingPrefs().getString(new StringBuilder().append("PF_").append(product.productId).toString(), "");
    }

    public final void saveCodes(Product product, String s) {
        newsTargetingPrefs().edit().putString(new StringBuilder().append("PF_").append(product.productId).toString(), s).apply();
    }

    public enum ProductFlag {
        BOUGHT_DEFAULT, CODE_PDAHPC, CODE_IVS, CODE_EAC , EXP_CODE_PDAHPC, EXP_CODE_IVS, EXP_CODE_EAC , MIGR_STANDALONE_LOCAL, MIGR_STANDALONE_ICLOUD, MIGR_STANDALONE_TO_FREEMIUM, MIGR_IVS, MIGR_EAC, MIGR_FACEBOOK, MIGR_GOOGLE, MIGR_ANDROID, MIGR_MAC_OSX, MIGR_IOS, BOUGHT_FULLPACK, BOUGHT_SUBSCRIPTION, EXP_SUBSCRIPTION, ROTATION, AVAILABLE, UNAVAILABLE, X, Y, SPECIFIC;

        /**
         * Maps an ordinal to a letter: BOUGHT_DEFAULT is 'a', AVAILABLE is 'v', UNAVAILABLE is
         * 'w', and the 26th constant, SPECIFIC, is 'z'. Stored letters therefore depend on
         * declaration order.
         */
        public char toChar() {
            return (char) ('a' + ordinal());
        }
    }

    public static class PrcsPair {

        public final String newPrcs;
        public final String prevPrcs;

        public PrcsPair(String newPrcs, String prevPrcs) {
            this.newPrcs = newPrcs;
            this.prevPrcs = prevPrcs;
        }

        @Override
        public String toString() {
            return new StringBuilder().append("PrcsPair{newPrcs='").append(newPrcs).append('\'').append(", prevPrcs='").append(prevPrcs).append('\'').append('}').toString();
        }

    }

    public void refreshRegistration() {
        String newPrcs;
        ArrayList<Product> prevProducts = new ArrayList<Product>();
        ArrayList<Product> products = new ArrayList<Product>(ProductCatalog.getInstance().getProductList());
        products.addAll(ProductCatalog.getInstance().getBundleProducts());
        products.addAll(ProductCatalog.getInstance().getExtraProducts());
        for (Product product : products) {
                // A product qualifies when it is bundled, has no linked product, or its linked
                // product's DictionaryRef is UNKNOWN. It must then also have stored codes or a
                // known DictionaryRef of its own.
                if (product.bundled || product.linkedProduct == null || DictionaryRef.UNKNOWN.equals(DictionaryRef.forProduct(product.linkedProduct))) {

                    if (!TextUtils.isEmpty(loadCodes(product)) || !DictionaryRef.UNKNOWN.equals(DictionaryRef.forProduct(product))) {
                        prevProducts.add(product);
                    }
                }
        }
        if (prevProducts.isEmpty()) {
            newPrcs = null;
        } else {
            LinkedList<String> codeStrings = new LinkedList<String>();
            for (Product product : prevProducts) {
                final Context context = LaunchApplication.instance.getApplicationContext();
                final DictionaryRef availability = DictionaryRef.forProduct(product);
                final TreeSet<ProductFlag> flags = new TreeSet<ProductFlag>();
                // cases are DictionaryRef ordinals
                switch (availability.ordinal()) {
                    case 5:
                        if (BaseLoginDialog.instance instanceof EacLoginManager) {
                            flags.add(ProductFlag.CODE_EAC);
                        } else {
                            flags.add(ProductFlag.CODE_IVS);
                        }
                        flags.add(ProductFlag.AVAILABLE);
                        break;
                    case 4:
                        if (DictionaryRef.hasLocalStandalone(context, product)) {
                            flags.add(ProductFlag.MIGR_STANDALONE_LOCAL);
                        }
                        flags.add(ProductFlag.AVAILABLE);
                        break;
                    case 2:
                        flags.add(ProductFlag.BOUGHT_DEFAULT);
                        flags.add(ProductFlag.AVAILABLE);
                        break;
                    case 6:
                        flags.add(ProductFlag.CODE_PDAHPC);
                        flags.add(ProductFlag.AVAILABLE);
                        break;
                }
                // Only the four handled ordinals add AVAILABLE; any other ordinal gets
                // UNAVAILABLE. Expiry codes are deleted from storage here, before the stored codes
                // are read below, so they do not come back through the merge.
                if (flags.contains(ProductFlag.AVAILABLE)) {
                    removeCode(product, ProductFlag.EXP_CODE_EAC);
                    removeCode(product, ProductFlag.EXP_CODE_IVS);
                    removeCode(product, ProductFlag.EXP_CODE_PDAHPC);
                } else {
                    flags.add(ProductFlag.UNAVAILABLE);
                }
                String storedCodes = loadCodes(product);
                Set<ProductFlag> storedFlags;
                if (TextUtils.isEmpty(storedCodes)) {
                    storedFlags = Collections.emptySet();
                } else {
                    TreeSet<ProductFlag> prefsFlags = new TreeSet<ProductFlag>();
                    // Decodes each stored character by testing every constant; a character that
                    // matches no constant is dropped.
                    for (int i = 0; i < storedCodes.length(); i++) {
                        for (ProductFlag r : ProductFlag.values()) {
                            if (r.toChar() == storedCodes.charAt(i)) {
                                prefsFlags.add(r);
                            }
                        }
                    }
                    storedFlags = prefsFlags;
                }
                // Stored flags are only added to the computed ones. The merged set is not written
                // back to storage.
                flags.addAll(storedFlags);
                final StringBuilder sb = new StringBuilder();
                // TreeSet iterates in ordinal order, so letters come out ascending. With nothing
                // stored, availability ordinal 2 gives "av", and product id "p1" becomes "p1av".
                for (ProductFlag r : flags) {
                    sb.append(r.toChar());
                }
                String flagString = sb.toString();
                codeStrings.add(product.productId + (TextUtils.isEmpty(flagString) ? "" : flagString));
            }
            // A single entry is used as it is. Several entries are sorted as strings and joined
            // with commas, so "p2w" and "p1av" give "p1av,p2w" whatever the catalog order.
            if (1 == codeStrings.size()) {
                newPrcs = codeStrings.get(0);
            } else {
                Collections.sort(codeStrings);
                final StringBuilder sb = new StringBuilder();
                for (int i = 0; i < codeStrings.size(); i++) {
                    sb.append(i == 0 ? "" : ",").append(codeStrings.get(i));
                }
                newPrcs = sb.toString();
            }
        }
        // The previous value is whatever is saved under "PRCS", or null if nothing is saved there.
        forceReRegister(new PrcsPair(newPrcs, newsTargetingPrefs().getString("PRCS", null)));
    }

    private void forceReRegister(PrcsPair pair) {
        // log message is built but not used
        new StringBuilder().append("forceReRegister() called with: pair = [").append(pair).append("] eq Prcs  : ").append(CatalogUtils.areEqual(pair.newPrcs, pair.prevPrcs));
        // Only a changed string is saved and triggers re-registration, so repeated refreshes over
        // the same state do nothing.
        if (!CatalogUtils.areEqual(pair.newPrcs, pair.prevPrcs)) {
            newsTargetingPrefs().edit().putString("PRCS", pair.newPrcs).apply();
            Context context = LaunchApplication.instance.getApplicationContext();
            NewsRegistration.getInstance().reRegister(context);
        }
    }

    /**
     * Deletes the first occurrence of the flag's letter when containsFlag finds it; otherwise
     * storage is left untouched.
     */
    public final ProductCodeStore removeCode(Product product, ProductFlag flag) {
        String codes = loadCodes(product);
        if (!CatalogUtils.containsFlag(codes, flag)) {
            return this;
        }
        saveCodes(product, new StringBuilder(codes).deleteCharAt(codes.indexOf(flag.toChar())).toString());
        return this;
    }

}
