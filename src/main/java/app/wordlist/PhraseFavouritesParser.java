/*
 * Streaming SAX handler for phrase favourites that reports to the listener as it parses, without
 * building a tree. Each dict in the root array is a folder named by its Name string. Each dict
 * inside a folder is an entry whose Text, SpeechPart, Language and phrase strings are accumulated
 * into fields. When an entry closes, the folder is reported once and the words found for the entry
 * are reported under it. inTopDict and inEntry track which dict level is open, headerSaved keeps
 * onFolder to one call per folder, and a false return from the listener or missing data ends the
 * parse with a SAXException.
 */
package app.wordlist;

import android.text.TextUtils;

import app.AppSettings;
import app.common.util.DictionaryUtils;
import app.dictionary.Language;
import app.translation.TranslationPair;

import com.evrivo.core.Dictionary;
import com.evrivo.core.WordItem;
import com.evrivo.wrappers.engine.JNIEngine;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * The parser for xml file with phrase favourites
 */
public class PhraseFavouritesParser extends DefaultHandler {
    public final String plistKey, arrayKey, dictKey, keyKey, stringKey, nameKey;
    public final String languageKey, textKey, speechPartKey, phraseKey;
    public final List<String> elementStack;
    public final Map<String, Set<String>> allowedChildren;
    public final Dictionary engine;
    public final Map<String, Integer> languageIndex;
    public final AppSettings.FavoritesImportListener host;

    public PhraseFavouritesParser(AppSettings.FavoritesImportListener host, Dictionary engine) {
        this.host = host;
        this.engine = engine;
        plistKey = "plist";
        arrayKey = "array";
        dictKey = "dict";
        keyKey = "key";
        stringKey = "string";
        nameKey = "Name";
        languageKey = "Language";
        textKey = "Text";
        speechPartKey = "SpeechPart";
        phraseKey = "phrase";

        elementStack = new ArrayList<>(6);
        allowedChildren = new TreeMap<>();
        allowedChildren.put("", new TreeSet<String>());
        allowedChildren.put(plistKey, new TreeSet<String>());
        allowedChildren.put(arrayKey, new TreeSet<String>());
        allowedChildren.put(dictKey, new TreeSet<String>());
        allowedChildren.put(keyKey, new TreeSet<String>());
        allowedChildren.put(stringKey, new TreeSet<String>());
        allowedChildren.get("").add(plistKey);
        allowedChildren.get(plistKey).add(arrayKey);
        allowedChildren.get(arrayKey).add(dictKey);
        allowedChildren.get(dictKey).add(keyKey);
        allowedChildren.get(dictKey).add(stringKey);
        allowedChildren.get(dictKey).add(arrayKey);

        inTopDict = false;
        inEntry = false;
        headerSaved = false;

        name = null;
        elements = null;
        speechPart = null;
        language = null;
        phrase = null;

        currentKey = null;
        languageIndex = new TreeMap<>();
    }

    /**
     * inTopDict marks a folder dict as open, and inEntry marks an entry dict inside it as open.
     * headerSaved records that onFolder has already been called for the current folder.
     */
    public boolean inTopDict, inEntry, headerSaved;
    /**
     * Text gathered from the string elements of the open folder (name) or entry (the rest).
     * startElement resets each of them when a new folder or entry opens.
     */
    public String name, elements, speechPart, language, phrase;
    public String currentKey;

    public SAXException createParseError() {
        return new SAXException("favourites xml parse error");
    }

    /**
     * Parse word items from the current entry
     * @return new list of word items
     * @throws SAXException - the parsing exception (on parse error)
     */
    public List<WordItem> lookupWords() throws SAXException
    {
        // endElement caches the language index before calling this. SpeechPart is split on commas
        // and each trimmed part is searched with the entry Text. For example, "noun, verb" runs
        // two searches and yields up to two words, and misses are skipped.
        engine.selectWordList(languageIndex.get(language));
        String[] phrases = speechPart.split(",");
        List<WordItem> results = new ArrayList<WordItem>(phrases.length);
        for (String p : phrases) {
            p = p.trim();
            int searchResult = engine.findWord(elements, p, true);
            if (searchResult >= 0) {
                WordItem item = engine.getWordItem(null, searchResult, false, false);
                if (item == null)
                    throw createParseError();
                results.add(item);
            }
        }
        return results;
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        super.characters(ch, start, length);
        String s = new String(ch, start, length);
        String trimmed = s.trim();
        if (!(inEntry || inTopDict)) {
            if (trimmed.length() != 0)
                throw createParseError();
            return;
        }
        final int n = elementStack.size();
        if (n == 0)
            throw createParseError();
        String parentTag = elementStack.get(n - 1);
        if (parentTag.equals(keyKey)) {
            if (currentKey == null) {
                currentKey = s;
            } else
                currentKey += s;
        } else if (parentTag.equals(stringKey)) {
            if (currentKey == null) {
                throw createParseError();
            }

            if (currentKey.equals(nameKey)) {
                // Equivalent to requiring that a folder is open and no entry is; a Name inside an
                // entry is rejected.
                if (!inTopDict || (inTopDict && inEntry))
                    throw createParseError();
                if (name == null) {
                    name = s;
                } else
                    name += s;
            } else if (currentKey.equals(languageKey)) {
                // A Language string at folder level is ignored instead of rejected; only the
                // entry's own Language is used.
                if (inEntry) {
                    if (language == null) {
                        language = s;
                    } else
                        language += s;
                }
            } else if (currentKey.equals(textKey)) {
                if (!inEntry)
                    throw createParseError();
                if (elements == null) {
                    elements = s;
                } else
                    elements += s;
            } else if (currentKey.equals(speechPartKey)) {
                if (!inEntry)
                    throw createParseError();
                if (speechPart == null) {
                    speechPart = s;
                } else
                    speechPart += s;
            } else if (currentKey.equals(phraseKey)) {
                if (!inEntry)
                    throw createParseError();
                if (phrase == null) {
                    phrase = s;
                } else
                    phrase += s;
            } else {
                if(trimmed.length()>0)
                    throw createParseError();
            }
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        super.endElement(uri, localName, qName);

        if (qName.equals(dictKey)) {
            if (inEntry) {
                // Dictionary ends.
                List<String> prefix = new ArrayList<String>(1);
                // The group is created by the first entry to close, or by the outer dict's end if
                // it had none. headerSaved prevents a second onFolder, so Name must come before
                // the first entry ends.
                if (!headerSaved) {
                    if (TextUtils.isEmpty(name))
                        throw createParseError();
                    if (!host.onFolder(name, prefix))
                        throw createParseError();
                    headerSaved = true;
                }
                prefix.add(name);

                // An entry missing Text, SpeechPart or Language still triggers the folder report
                // but looks up no words.
                if (!(TextUtils.isEmpty(elements) || TextUtils.isEmpty(speechPart) || TextUtils.isEmpty(language))) {
                    //try lookup words
                    if (!languageIndex.containsKey(language)) {
                        // Look up the language.

                        final Language lang = Language.fromName(language);

                        final int n = engine.getWordListCount();
                        int i = 0;
                        for (; i < n; ++i) {
                            final TranslationPair info = engine.getTranslationPair(i);

                            final int irId = DictionaryUtils.reverseBytes(info.getSourceLanguage());
                            if (info.getListType() == JNIEngine.eWordListType.DICTIONARY && irId == lang.languageId) {
                                break;
                            }
                        }

                        if (i < n) {
                            // Language found
                            languageIndex.put(language, i);
                        } else {
                            throw createParseError();
                        }
                    }
                    List<WordItem> words = lookupWords();
                    if (words == null)
                        throw createParseError();
                    for (WordItem w : words) {
                        if (w == null)
                            throw createParseError();
                        if (!host.onWord(w, prefix))
                            throw createParseError();
                    }
                } else {
                    hashCode();
                }
                inEntry = false;
            } else {
                // A dict closing while no folder is open can only happen if the flags are out of
                // step, and it fails the parse.
                if (!inTopDict)
                    throw createParseError();
                if (!headerSaved) {
                    List<String> dummyPrefix = new ArrayList<String>(0);
                    if (TextUtils.isEmpty(name))
                        throw createParseError();
                    if (!host.onFolder(name, dummyPrefix))
                        throw createParseError();
                    headerSaved = true;
                }
                inTopDict = false;
            }
        }
        int n = elementStack.size();
        if (n == 0)
            throw createParseError();
        elementStack.remove(n - 1);

    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);

        // The first dict opened while no folder is open starts a folder. A dict opened inside a
        // folder starts an entry, and a dict opened inside an entry is rejected.
        if (qName.equals(dictKey)) {
            if (!inTopDict) {
                inTopDict = true;
                headerSaved = false;
                name = null;
            } else {
                if (inEntry)
                    throw createParseError();
                inEntry = true;
                elements = null;
                speechPart = null;
                language = null;
                phrase = null;
            }

            // Clears the key so the first string of the new dict cannot reuse the enclosing dict's
            // last key.
            currentKey = null;
        } else if (qName.equals(keyKey)) {
            currentKey = null;
        }

        final int n = elementStack.size();
        String parentTag = n > 0 ? elementStack.get(n - 1) : "";
        // The folder and entry flags have already been updated when an unexpected tag is rejected
        // here.
        if (!allowedChildren.get(parentTag).contains(qName))
            throw createParseError();
        elementStack.add(qName);
    }
}
