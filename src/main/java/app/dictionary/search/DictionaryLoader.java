/*
 * Finds and opens a native JNIEngine for a language pair from the APK assets under games/, with a
 * static cache that maps each scanned asset's language pair to its file name. The scan itself is
 * the inherited openForLanguages, which calls openEngine for each candidate asset.
 * findForLanguages tries the pair in both directions and closes the loader if neither direction
 * opens.
 */
package app.dictionary.search;

import android.content.Context;
import android.content.res.AssetFileDescriptor;

import app.catalog2.Product;
import app.common.util.AppUtils;
import app.dictionary.Language;

import com.evrivo.wrappers.engine.JNIEngine;

import java.util.Map;
import java.util.TreeMap;

public class DictionaryLoader extends EngineHolder {

    // key of the cache of game asset names by language pair
    public static class CacheKey implements Comparable<CacheKey> {

        public final String name;
        public final Language sourceLanguage, targetLanguage;

        public CacheKey(String name, Language sourceLanguage, Language targetLanguage) {
            this.name = name;
            this.sourceLanguage = sourceLanguage;
            this.targetLanguage = targetLanguage;
        }

        /**
         * Equality follows compareTo, which is all the TreeMap caches use.
         */
        public boolean equals(Object other) {
            return (other instanceof CacheKey) && (compareTo((CacheKey) other) == 0);
        }

        public int compareTo(CacheKey other) {
            int result = name.compareTo(other.name);

            if (result == 0) {
                // Orders by id difference: source ids 3 and 5 give -2, so the key with id 3 sorts
                // first.
                result = sourceLanguage.languageId - other.sourceLanguage.languageId;

                if (result == 0) {
                    result = targetLanguage.languageId - other.targetLanguage.languageId;
                }
            }

            return result;
        }
    }

    /**
     * Both maps are static and shared by every loader: the asset name for each key, and the asset
     * position where the next uncached scan resumes.
     */
    public static final Map<CacheKey, String> pathCache = new TreeMap<>();
    public static final Map<String, Integer> nextIndexByName = new TreeMap<>();
    public String currentName;

    public final JNIEngine openEngine(Context context, String name) {
        try {
            final AssetFileDescriptor asset = context.getAssets().openFd("games/" + name);
            final JNIEngine engine = new JNIEngine();
            final String apkPath = AppUtils.getApkPath(context);
            // The engine reads the APK file from the asset's start offset, so the descriptor is
            // needed only for that offset and is closed afterwards.
            engine.open(apkPath, asset.getStartOffset(), 0L);
            asset.close();
            return engine;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static DictionaryLoader findForLanguages(String sourceLanguage, String targetLanguage) {
        final DictionaryLoader loader = new DictionaryLoader();
        boolean result = false;

        try {
            final Language source = Language.fromCode(sourceLanguage);
            final Language target = Language.fromCode(targetLanguage);
            // The second call runs only when the first leaves no engine, so an asset for
            // target-to-source also answers this request.
            result = loader.openForLanguages(source, target)
                    || loader.openForLanguages(target, source);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (!result) {
            loader.close();
            return null;
        }
        return loader;
    }

    public static boolean releaseMatching(Product product) {
        if (product == null) return false;

        final EngineHolder holder = findForLanguages(product.sourceLanguage, product.targetLanguage);
        if (holder != null) {
            holder.close();
            return true;
        }
        return false;
    }
}
