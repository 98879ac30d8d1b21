/*
 * Describes one installed dictionary package from its ApplicationInfo meta data, where entries
 * numbered "1" give the main direction and entries numbered "2", when present, give a reverse
 * direction. The public constructor reads the "1" entries, builds and cross-links a reverse
 * instance from the "2" entries if they exist, and only then sets up the language pair on both
 * objects, because each pair's target language comes from its partner. Instances compare by a
 * package-plus-id key, toString picks a localized full name, and startTranslate sends a translate
 * request to the dictionary package through an Intent.
 */
package app.dictionary.info;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Handler;

import app.catalog.AppUtils;

import java.util.HashMap;
import java.util.Locale;

public final class DictionaryInfo {

    public Context context;
    public DictionaryLoader dictionaryLoader;

    /**
     * Source/target pair, null until initLanguages runs; its source also becomes the morphology
     * dictionary.
     */
    public AutoCommitTask languages;

    /**
     * Full names keyed by language code plus a "default" entry, read by toString.
     */
    public HashMap<String, String> names;

    public String packageName;
    public String dictId;

    public String languageCode;

    /**
     * Equality and hash key, built in readMetaData as packageName + "/" + dictId.
     */
    public String uniqueId;

    public MorphologyInfo morphology;

    public DictionaryInfo reverseInfo;

    public AutoCommitTask getLanguages() {
        return languages;
    }

    public DictionaryInfo(Context context, DictionaryLoader dictionaryLoader, ApplicationInfo info) {
        this.context = context;
        this.dictionaryLoader = dictionaryLoader;
        new Handler();
        readMetaData(this, info, "1");
        // Both links are set before reverseInfo.initLanguages runs, so the reverse pair takes its
        // target from this object's language code.
        if (AppUtils.hasMetaData(info, ManagedFileFilter.DICT, "2", MetaKey.ID)) {
            reverseInfo = new DictionaryInfo(this, this.dictionaryLoader, info);
            reverseInfo.reverseInfo = this;
            reverseInfo.initLanguages();
        }
        // Runs after the reverse link is set, so the main pair's target is the reverse language
        // rather than its own.
        initLanguages();
    }

    // Reverse direction, described by the "2" meta data entries of the same package.
    public DictionaryInfo(DictionaryInfo mainInfo, DictionaryLoader dictionaryLoader, ApplicationInfo info) {
        this.context = mainInfo.context;
        this.dictionaryLoader = dictionaryLoader;
        new Handler();
        readMetaData(this, info, "2");
    }

    /**
     * Fills the given instance from the meta data entries numbered num. A missing ID entry makes
     * Bundle.get return null and toString throw, and an ID value without a ";" makes values[1]
     * throw; for "abc;xyz" dictId becomes "abc".
     */
    public static void readMetaData(DictionaryInfo dictionaryInfo, ApplicationInfo info, String num) {
        dictionaryInfo.packageName = info.packageName;

        final ManagedFileFilter dict = ManagedFileFilter.DICT;

        String[] values = info.metaData.get(AppUtils.metaKey(dict, num, MetaKey.ID)).toString().split(";");
        dictionaryInfo.dictId = values[0];
        String secondId = values[1];

        dictionaryInfo.languageCode = AppUtils.getMetaString(info, dict, num, MetaKey.LANG);

        dictionaryInfo.uniqueId = dictionaryInfo.packageName + "/" + dictionaryInfo.dictId;

        int wordsCount = info.metaData.getInt(AppUtils.metaKey(dict, num, MetaKey.WORDS_COUNT));
        String version = AppUtils.getMetaString(info, dict, num, MetaKey.VERSION);
        boolean rightToLeft = info.metaData.getBoolean(AppUtils.metaKey(dict, num, MetaKey.IS_RTL));

        dictionaryInfo.names = AppUtils.getLocalizedMetaData(info, dict, num, MetaKey.NAME_FULL);

        AppUtils.getLocalizedMetaData(info, dict, num, MetaKey.NAME_SHORT);
        AppUtils.getLocalizedMetaData(info, dict, num, MetaKey.LANGUAGE_NAME);
        AppUtils.getLocalizedMetaData(info, dict, num, MetaKey.LANGUAGES_PAIR_NAME_FULL);
        AppUtils.getLocalizedMetaData(info, dict, num, MetaKey.LANGUAGES_PAIR_NAME_SHORT);
        AppUtils.getLocalizedMetaData(info, dict, num, MetaKey.AUTHOR_NAME);
        AppUtils.getLocalizedMetaData(info, dict, num, MetaKey.AUTHOR_WEB);
        AppUtils.getLocalizedMetaData(info, dict, num, MetaKey.PRODUCT_NAME);

        boolean imageSupported = info.metaData.getBoolean(AppUtils.metaKey(dict, num, MetaKey.TRANSLATION_AS_IMAGE_SUPPORTED));
        boolean textSupported = info.metaData.getBoolean(AppUtils.metaKey(dict, num, MetaKey.TRANSLATION_AS_TEXT_SUPPORTED));

        // Morphology is attached only when a morphology ID exists for the same number, so a
        // reverse direction can lack it even when the main one has it.
        if (AppUtils.hasMetaData(info, ManagedFileFilter.MORPHO, num, MetaKey.ID)) {
            dictionaryInfo.morphology = new MorphologyInfo(dictionaryInfo.context, dictionaryInfo, info, num);
        }
    }

    public boolean hasReverse() {
        return reverseInfo != null;
    }

    public final void initLanguages() {
        // Without a reverse, source and target both come from this dictionary's language code.
        languages = new AutoCommitTask(DictionaryRef.fromCode(languageCode), DictionaryRef.fromCode(hasReverse() ? reverseInfo.languageCode : languageCode));

        if (morphology != null) {

            morphology.dictionary = languages.source;
            // The path is folder + "/" + the source language name, so it is only valid after the
            // pair above exists.
            morphology.path = morphology.folder + "/" + morphology.dictionary.name;

        }
    }

    /**
     * Builds an implicit Intent whose action is the dictionary package name plus
     * ".StartTranslateActivity", carrying the word, a query URI with dictId, and a client URI
     * describing the calling app. If the caller's package info cannot be read, the Intent is still
     * sent, just without the "client" extra.
     */
    public void startTranslate(String value) {
        Context context = this.context;

        if (value == null) {
            throw new IllegalArgumentException("\"word\" param must not be null");
        }

        Uri queryUri = Uri.parse("query://translate/?dictId=" + dictId);

        Intent intent = new Intent(packageName + ".StartTranslateActivity");
        intent.putExtra("value", value);
        intent.putExtra("query", queryUri.toString());
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            Uri clientUri = Uri.parse(
                    "client://open dictionary api/?packageName="
                            + packageInfo.packageName + "&versionCode="
                            + packageInfo.versionCode + "&versionName="
                            + packageInfo.versionName
                            + "&open_dictionary_api_version_code=4&open_dictionary_api_version_name=1.2.3");
            intent.putExtra("client", clientUri.toString());
        } catch (Exception e) {
            new StringBuilder("[").append(this.context.getPackageName()).append("] ")
                    .append("Can't get a package info of \"").append(this.context.getPackageName()).append("\"");
        }
        context.startActivity(intent);
    }

    @Override
    public boolean equals(Object object) {
        if (object == this) {
            return true;
        }
        if (object instanceof DictionaryInfo) {
            return uniqueId.equals(((DictionaryInfo) object).uniqueId);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return uniqueId.hashCode();
    }

    @Override
    public String toString() {
        Locale locale = Locale.getDefault();
        HashMap<String, String> names = this.names;
        // For a German default locale this looks up names.get("de"); a missing key or a null
        // locale falls back to the "default" entry.
        String string = (locale == null) ? null : names.get(locale.getLanguage());
        return (string == null) ? names.get("default") : string;
    }
}
