/*
 * Keeps the catalog's chosen source and target language and the list of languages found in visible
 * products, saving the pair in catalog preferences under "flf" and "flt". "_all_languages" is a
 * wildcard entry, put first when two or more languages exist. loadLanguages builds the list and
 * restores the pair, and ensureLoaded repeats that while the list is still empty. applyFilter
 * checks the pair against FilterManager's current products and resets it to the wildcard when it
 * is not offered. The inner matchers test a product, or the members of its bundle group, against
 * the pair or one language.
 */
package app.catalog2;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.util.Pair;

import app.AppSettings;
import app.catalog.PrefStore;
import app.core.catalog.group.ProductGroup;
import app.common.util.ResourceUtils;
import app.util.ActionNames;

import com.torvibex.dictionary.LaunchApplication;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.torrinex.dictionaries.R;

public class LanguagePairFilter {
    public final LinkedList<String> languages = new LinkedList<>();
    public String sourceLang;
    public String targetLang;

    public ArrayList<Product> products;
    public ProductCatalog dictionaries;
    public final SharedPreferences prefs;

    public static LanguagePairFilter instance;

    /**
     * Reads preferences and the catalog at once, so ProductCatalog and LaunchApplication.instance
     * must be ready before the first getInstance call.
     */
    public LanguagePairFilter() {
        prefs = PrefStore.open(LaunchApplication.instance, PrefStore.Catalog);
        loadLanguages();
    }

    public static LanguagePairFilter getInstance() {
        if (instance == null) {
            instance = new LanguagePairFilter();
        }
        return instance;
    }

    /**
     * Returns unchanged for the ALL filter, when both sides are the wildcard, or when isFilterable
     * rejects the list; otherwise the pair held by getInstance() is reset unless both languages
     * are offered.
     */
    public void applyFilter(FilterManager fm) {
        if (fm.filter == FilterManager.FilterType.ALL)
            return;
        ensureLoaded();
        if ("_all_languages".equals(sourceLang)) {
            ensureLoaded();
            if ("_all_languages".equals(targetLang)) {
                return;
            }
        }
        // getProducts may itself switch fm back to ALL and save that before the check below.
        List<Product> containers = fm.getProducts();
        if (!isFilterable(containers))
            return;

        // A language only has to appear on either side of some product, not in the same one: with
        // de and fr chosen, products de-en and en-fr keep the pair.
        boolean sourceFound = "_all_languages".equals(sourceLang);
        boolean targetFound = "_all_languages".equals(targetLang);
        for (Product member : containers) {
            if (!sourceFound && (sourceLang.equals(member.sourceLanguage) || sourceLang.equals(member.targetLanguage))) {
                sourceFound = true;
            }
            if (!targetFound && (targetLang.equals(member.targetLanguage) || targetLang.equals(member.sourceLanguage))) {
                targetFound = true;
            }
            if (sourceFound && targetFound)
                return;
        }
        // The selected pair is not offered by the current filter: reset both languages
        getInstance().setSourceLang("_all_languages");
        getInstance().setTargetLang("_all_languages");
    }

    /**
     * Each call also stores the value under "flf" through ActionNames.putPref, even when it is
     * unchanged.
     */
    public void setSourceLang(String lang) {
        sourceLang = lang;
        ActionNames.putPref(prefs, "flf", lang);
    }

    public void setTargetLang(String lang) {
        targetLang = lang;
        ActionNames.putPref(prefs, "flt", lang);
    }

    /**
     * The wildcard is added only with two or more real languages, making the size at least three,
     * so size above one means at least two languages; the list also needs eleven or more products.
     * Example: one language gives size 1, so false.
     */
    public boolean isFilterable(List<Product> list) {
        ensureLoaded();
        return languages.size() > 1 && list.size() > 10;
    }

    /**
     * Pairs each code with a string resource id, R.string.lang_all for the wildcard, then orders
     * the pairs with LanguageComparator.
     */
    public static ArrayList<Pair<String, Integer>> sortedLanguages(Resources resources, Collection<String> langSet) {
        ArrayList<Pair<String, Integer>> langRecords = new ArrayList<>(langSet.size());
        for (String lang : langSet) {
            int resId = "_all_languages".equals(lang) ? R.string.lang_all : ResourceUtils.getLangStringId(resources, lang);
            langRecords.add(new Pair<>(lang, resId));
        }
        Collections.sort(langRecords, new LanguageComparator(resources));
        return langRecords;
    }

    public static ProductGroup groupOf(LanguagePairFilter lpf, Product product) {
        return lpf.findGroup(product);
    }

    /**
     * Only bundles present in the downloads item list get a group; anything else gives null, which
     * the matchers treat as a plain product.
     */
    public final ProductGroup findGroup(Product container) {
        if (!(container.isBundle() && this.products.contains(container))) {
            return null;
        }
        return this.dictionaries.getDownloads().findGroupOf(container);
    }

    /**
     * Collects each language once, in catalog order, from both sides of every visible product.
     * Example: visible de-en and en-fr give [_all_languages, de, en, fr]; a saved "flf" of "it" is
     * not listed, so the source becomes _all_languages. The target is restored even when
     * AppSettings forces all languages for the source.
     */
    public final void loadLanguages() {
        ProductCatalog product2 = ProductCatalog.getInstance();
        this.dictionaries = product2;
        for (Product container : product2.getProductList()) {
            if (!ProductCatalog.isVisible(container))
                continue;
            if (!this.languages.contains(container.sourceLanguage)) {
                this.languages.add(container.sourceLanguage);
            }
            if (!this.languages.contains(container.targetLanguage)) {
                this.languages.add(container.targetLanguage);
            }
        }
        if (this.languages.size() > 1) {
            this.languages.addFirst("_all_languages");
        }
        AppSettings.getInstance().setLanguages(this.languages);
        String lastSource = this.prefs.getString("flf", null);
        // Without a saved target the AppSettings default is tried, and it too must be in the list
        // to be kept.
        String lastTarget = this.prefs.getString("flt", AppSettings.getInstance().getDefaultTargetLang());
        if (AppSettings.getInstance().isAllLanguagesSelected()) {
            this.sourceLang = "_all_languages";
        } else {
            // A missing or no-longer-offered saved value falls back to the first entry. That is
            // the wildcard when two or more languages exist. With no visible products the list is
            // empty and the wildcard is used until ensureLoaded loads again.
            this.sourceLang = (lastSource == null || !this.languages.contains(lastSource)) ? (this.languages.isEmpty() ? "_all_languages" : this.languages.getFirst()) : lastSource;
        }
        this.targetLang = (lastTarget == null || !this.languages.contains(lastTarget)) ? (this.languages.isEmpty() ? "_all_languages" : this.languages.getFirst()) : lastTarget;
        this.products = this.dictionaries.getDownloads().getItems();
    }

    /**
     * An empty list means no visible product was found on the last load, so the load is retried; a
     * filled list is not refreshed here.
     */
    public final void ensureLoaded()
    {
        if (this.languages.isEmpty()) {
            loadLanguages();
        }
    }

    /**
     * Matches the pair in either direction, so source de with target en accepts en-de as well as
     * de-en. A bundle matches when any member carries the pair; the bundle's own languages are not
     * checked.
     */
    public class LanguagePairMatcher extends ItemFilter
    {
        @Override
        public boolean matches(Object obj) {
            Product file = (Product) obj;
            ProductGroup container = LanguagePairFilter.groupOf(LanguagePairFilter.this, file);
            if (container != null) {
                String l1 = LanguagePairFilter.this.sourceLang;
                String l2 = LanguagePairFilter.this.targetLang;
                Iterator<Product> iterator = container.members.iterator();
                while (iterator.hasNext()) {
                    Product dictionaryContainer = iterator.next();
                    if ((l1.equals(dictionaryContainer.sourceLanguage) && l2.equals(dictionaryContainer.targetLanguage))
                            || (l1.equals(dictionaryContainer.targetLanguage) && l2.equals(dictionaryContainer.sourceLanguage))) {
                        return true;
                    }
                }
                return false;
            }
            if ((LanguagePairFilter.this.sourceLang.equals(file.sourceLanguage) && LanguagePairFilter.this.targetLang.equals(file.targetLanguage))
                    || (LanguagePairFilter.this.sourceLang.equals(file.targetLanguage) && LanguagePairFilter.this.targetLang.equals(file.sourceLanguage))) {
                return true;
            }
            return false;
        }
    }

    /**
     * Matches when the term equals either language of the product, or of any member when the
     * product is a bundle with a group.
     */
    public class TermMatcher extends ItemFilter {
        public final String term;

        public TermMatcher(String term) {
            this.term = term;
        }

        @Override
        public boolean matches(Object obj) {
            Product file = (Product) obj;
            String localTerm = this.term;
            ProductGroup container = LanguagePairFilter.groupOf(LanguagePairFilter.this, file);
            if (container != null) {
                for (Iterator<Product> item = container.members.iterator(); item.hasNext();) {
                    Product dictionaryContainer = item.next();
                    if (localTerm.equals(dictionaryContainer.sourceLanguage) || localTerm.equals(dictionaryContainer.targetLanguage)) {
                        return true;
                    }
                }
                return false;
            } else if (localTerm.equals(file.sourceLanguage) || localTerm.equals(file.targetLanguage)) {
                return true;
            } else {
                return false;
            }
        }
    }
}
