/*
 * Helpers around the dictionary engine: packing four byte-sized chars into an int and back,
 * reversing byte order, typed lookups in untyped maps, and operations on a Dictionary such as
 * finding a companion Chinese, Japanese or Korean word list, matching the interface language to
 * the app locale, reading an article from another list and marking lexicon words in text. Engine
 * language codes are compared with Language.languageId only after reverseBytes, because the two
 * hold the same four bytes in opposite order. readArticle and applyInterfaceLanguage change which
 * word list is current.
 */
package app.common.util;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;

import app.catalog.AppUtils;
import app.navigation.NavigationTarget;
import app.dict.render.block.AudioItem;
import app.dict.render.block.Block;
import app.dict.render.block.InfoBlock;
import app.html.BlockHtmlRenderer;
import app.dictionary.DialogLauncher;
import app.engine.dictionary.DictionaryGroup;
import app.dictionary.HtmlExporter;
import app.dictionary.Language;
import app.AppSettings;
import app.translation.TranslationPair;

import com.torvibex.dictionary.LaunchApplication;
import com.evrivo.core.Dictionary;
import com.evrivo.core.WordItem;
import com.evrivo.wrappers.engine.JNIEngine;

import java.util.LinkedList;
import java.util.Map;
import java.util.Set;

import org.torrinex.dictionaries.R;

public class DictionaryUtils {

    /**
     * Packs the low byte of each of the first four chars big-endian, so "ABCD" (0x41 to 0x44)
     * gives 0x41424344. A string shorter than four chars throws StringIndexOutOfBoundsException.
     */
    public static int bytesToInt(String str) {
        int number = 0;
        for (int i=0; i<4; ++i)
            number |= (str.charAt(i) & 0xFF) << (32-8*(i+1));
        return number;
    }

    /**
     * Inverse of bytesToInt: 0x41424344 becomes "ABCD", one char per byte from the high byte down.
     */
    public static String intToString(int n) {
        StringBuilder str = new StringBuilder();
        for (int i=0; i<4; ++i)
            str.append((char) ((n >> (32-8*(i+1))) & 0xFF));
        return str.toString();
    }

    // swaps the byte order of the value
    public static int reverseBytes(int n) {
        // For example, 0x11223344 becomes 0x44332211. The unsigned shifts keep sign bits out of
        // the moved bytes.
        return ((n >>> 24) & 0xFF) | ((n & 0xFF) << 24) | (((n >>> 8) & 0xFF) << 16) | (((n >>> 16) & 0xFF) << 8);
    }

    @SuppressWarnings("unchecked")
    public static int getIntValue(Object fromObject, String key) {
        // A missing key, a non-Integer value or a non-Map source all give 0, which cannot be told
        // apart from a stored 0.
        if (fromObject instanceof Map) {
            Map<String, Object> metadata = (Map<String, Object>) fromObject;
            Object pss = metadata.get(key);
            if (pss instanceof Integer)
                return (Integer) pss;
        }
        return 0;
    }

    @SuppressWarnings("unchecked")
    public static String getStringValue(Object fromObject, String key) {
        if (fromObject instanceof Map) {
            Map<String, Object> metadata = (Map<String, Object>) fromObject;
            Object pss = metadata.get(key);
            if (pss instanceof String)
                return (String) pss;
        }
        // A missing key, a non-String value or a non-Map source give null.
        return null;
    }

    public static int findMatchingDictionary(Dictionary dictionary, int toListNumber, String tableName) {
        // Language ids are byte-reversed to match the order of the codes that TranslationPair
        // returns.
        final int chineseName = reverseBytes(Language.Chinese.languageId);
        final int japaneseName = reverseBytes(Language.Japanese.languageId);
        final int koreanName = reverseBytes(Language.Korean.languageId);
        TranslationPair p_1 = dictionary.getTranslationPair(toListNumber);
        final int translateBack = p_1.getSourceLanguage();
        if (translateBack != chineseName && translateBack != japaneseName && translateBack != koreanName)
            return -1;
        final int directionBack = p_1.getTargetLanguage();
        JNIEngine.AlphabetType alphabetBack;
        // A null or blank table name leaves the alphabet Unknown, which the branches below replace
        // with a default.
        if (tableName == null)
            tableName = "";
        else
            tableName = tableName.trim();
        if (tableName.length() > 0)
            alphabetBack = dictionary.detectAlphabet(tableName);
        else
            alphabetBack = JNIEngine.AlphabetType.EAlphabet_Unknown;
        // A detected alphabet that does not belong to the source language falls back to
        // hieroglyphs for Chinese, kana for Japanese and hangul for Korean.
        if (translateBack == chineseName) {
            if (alphabetBack != JNIEngine.AlphabetType.EAlphabet_Chin_Pinyin && alphabetBack != JNIEngine.AlphabetType.EAlphabet_Chin_Hierogliph)
                alphabetBack = JNIEngine.AlphabetType.EAlphabet_Chin_Hierogliph;
        } else if (translateBack == japaneseName) {
            if (alphabetBack != JNIEngine.AlphabetType.EAlphabet_Japa_Kana && alphabetBack != JNIEngine.AlphabetType.EAlphabet_Japa_Kanji && alphabetBack != JNIEngine.AlphabetType.EAlphabet_Japa_Romanji)
                alphabetBack = JNIEngine.AlphabetType.EAlphabet_Japa_Kana;
        } else if (translateBack == koreanName) {
            if (alphabetBack != JNIEngine.AlphabetType.EAlphabet_Kore_Hangul && alphabetBack != JNIEngine.AlphabetType.EAlphabet_Kore_Pinyin)
                alphabetBack = JNIEngine.AlphabetType.EAlphabet_Kore_Hangul;
        }
        int number = 0;
        int size = dictionary.getWordListCount();
        // Stops at the first DICTIONARY list with the same source, target and alphabet.
        while (number < size) {
            TranslationPair p = dictionary.getTranslationPair(number);
            if (p.getListType() == JNIEngine.eWordListType.DICTIONARY &&
                    p.getSourceLanguage() == translateBack &&
                    p.getTargetLanguage() == directionBack &&
                    dictionary.getAlphabet(number) == alphabetBack)
                break;
            number++;
        }
        // The first match is used even when it is toListNumber itself, and then -1 is returned
        // without looking for a later match.
        if (number < size && number != toListNumber)
            return number;
        return -1;
    }

    public static boolean isValidWord(Dictionary dictionary, WordItem wordItem) {
        String word = wordItem.getWord();
        // A word counts as valid only when it is non-empty and the engine's own comparison ranks
        // it equal to itself.
        return !TextUtils.isEmpty(word) && dictionary.compare(word, word) == 0;
    }

    public static boolean shouldShowWord(WordItem wordItem, Dictionary dictionary) {
        // A word is hidden only in the demo build, when it is locked and is not a favourite match.
        return !LaunchApplication.isDemo() || !wordItem.isLocked() || AppUtils.isWordFavouriteMatch(wordItem, dictionary);
    }

    // selects the interface language matching the app locale in the dictionary and its companions
    public static void applyInterfaceLanguage(Dictionary dictionary, DictionaryGroup group) {
        int count = dictionary.getInterfaceLanguageCount();
        Language locale = Language.fromCode(ResourceUtils.getStringById(R.string.locale));
        for (int index = 0; index < count; index++) {
            // Takes the first interface language whose reversed code equals the locale's id. When
            // none matches, nothing is changed.
            if (reverseBytes(dictionary.getInterfaceLanguageCode(index)) != locale.languageId)
                continue;
            dictionary.setInterfaceLanguage(index);
            // Each companion that is present switches to the dictionary's current word list and
            // takes the same interface language index. Null slots are skipped.
            Dictionary[] others = {group.first, group.second, group.third, group.fourth};
            for (int n = 0; n < 4; n++) {
                Dictionary other = others[n];
                if (other != null) {
                    other.selectWordList(dictionary.getCurrentListIndex());
                    other.setInterfaceLanguage(index);
                }
            }
            break;
        }
    }

    // reads the article data of the target, then restores the current list and its state
    public static byte[] readArticle(Dictionary dictionary, NavigationTarget target) {
        int currentList = dictionary.getCurrentListIndex();
        LinkedList<Integer> listState = dictionary.getPath();
        // Switches to the target list and resets it so that position is read against a fresh list.
        dictionary.selectWordList(target.dictionaryId);
        dictionary.resetList();
        byte[] data = dictionary.getArticleData(target.position);
        dictionary.selectWordList(currentList);
        // Resets before restorePath so that the saved navigation path is applied to a clean list,
        // leaving the caller on its original list and position.
        dictionary.resetList();
        dictionary.restorePath(listState);
        return data;
    }

    /**
     * Export filter that rejects blocks carrying an in-app key and records in isBlocked whether
     * the last info or audio block was one.
     */
    public static class InfoBlockFilter extends HtmlExporter {

        /**
         * Counts accept calls for ordinary blocks.
         */
        public int callCount = 0;
        public boolean isBlocked = false;

        public InfoBlockFilter(Context context, Dictionary dictionary) {
            super(context, dictionary);
        }

        @Override
        public boolean accept(Block block) {
            // For ordinary blocks, the first 101 calls return false (old counts 0 to 100) and
            // every later call returns true.
            if (!(block instanceof InfoBlock) && !(block instanceof AudioItem))
                return callCount++ > 100;

            String inAppText;
            if (block instanceof InfoBlock)
                inAppText = ((InfoBlock) block).text;
            else if (block instanceof AudioItem)
                inAppText = ((AudioItem) block).text;
            else
                throw new IllegalArgumentException("Method support only InfoBlock & UiElementBlock");

            // Only the most recent InfoBlock or AudioItem sets the flag, so an earlier blocked
            // block is overwritten by a later unblocked one.
            isBlocked = BlockHtmlRenderer.isInAppKey(inAppText);
            return !isBlocked;
        }
    }

    public static Dictionary getActiveDictionary(DialogLauncher launcher) {
        Dictionary dictionary = launcher.getDictionary();
        if (dictionary == null)
            return null;
        if (!dictionary.isOpen()) {
            // A dictionary that exists but is not open is replaced by the launcher's dictionary
            // for the manager's default.
            dictionary = launcher.getDictionary(launcher.manager.getDefaultDictionary());
        }
        return dictionary;
    }

    public static SpannableString markUnknownWords(SpannableString str, Set<String> lexiconWords, Dictionary dictionary) {
        SpannableString span = new SpannableString(str);

        int start = 0;
        String abbr;
        boolean checkAsAbbr;
        // Runs to len inclusive so that the last token, which has no delimiter after it, is still
        // checked.
        for (int i=0, len=str.length(); i<=len; ++i) {
            // separator character
            if (i == len || dictionary.isDelimiter(str.charAt(i)) ) {
                if (i > start) {
                    abbr = str.subSequence(start, i).toString();
                    // Tokens that the engine ranks equal to the empty string are matched with
                    // compareWords instead of compare.
                    checkAsAbbr = dictionary.compare(abbr, "") == 0;
                    for (String word: lexiconWords) {
                        if ((!checkAsAbbr && dictionary.compare(word, abbr) == 0) ||
                            (checkAsAbbr && dictionary.compareWords(word, abbr) == 0)) {
                            // Marks the span [start, i) once, on the first lexicon word that
                            // matches. For "cat, dog" with ',' and ' ' as delimiters, the tokens
                            // are [0,3) and [5,8); the empty gap at 4 is skipped by the i > start
                            // test.
                            AppSettings.getInstance().markWord(span, start, i);
                            break;
                        }
                    }
                }
                // Restarts the next token just after the delimiter.
                start = i + 1;
            }
        }

        return span;
    }


    /**
     * Whether a word list screen shows a phrasebook: the list it shows is not a dictionary's
     * headword list.
     */
    public static boolean isPhrasebookActivity(com.torvibex.dictionary.WordsActivity activity) {
        // A missing controller or dictionary gives false.
        final Dictionary dictionary = activity.dictionaryController == null ? null : activity.dictionaryController.getDictionary();
        return dictionary != null && dictionary.getTranslationPair().getListType() != com.evrivo.wrappers.engine.JNIEngine.eWordListType.DICTIONARY;
    }
}
