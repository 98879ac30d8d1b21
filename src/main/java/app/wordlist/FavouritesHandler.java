/*
 * Reads a plist-style favourites XML through SAX into a tree of PlistNode objects, then at
 * endDocument reports the total item count and replays the tree to the import listener as folders
 * and words. startElement checks each tag against allowedChildren, using elementStack as the path
 * of open tags. It creates a node for each dict through pushNode, and when a nested array starts
 * it opens a child list under the last key. characters gathers key and string text, and endElement
 * stores each key/value pair in the current node and moves back to the parent when a dict closes.
 * Word lookup resolves a node's Language to a word-list index once per name, caches it in
 * languageIndex, and then asks the engine for the entry; subclasses change the node type and the
 * search through pushNode and lookupWords.
 */
package app.wordlist;

import android.util.Pair;

import app.AppSettings;
import app.common.util.DictionaryUtils;
import app.dictionary.Language;
import app.translation.TranslationPair;

import com.evrivo.core.Dictionary;
import com.evrivo.core.WordItem;
import com.evrivo.wrappers.engine.JNIEngine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * The parser for xml file with favourites
 */
public class FavouritesHandler extends DefaultHandler {

    /**
     * One dict of the file. attributes holds its string key/value pairs, childrenByKey holds the
     * node list of each nested array under the key that preceded that array, and keyOrder records
     * those array keys in the order they arrived. It is an inner class so it can read the
     * enclosing handler's key names.
     */
    public class PlistNode {
        public final PlistNode parent;
        public final Map<String, String> attributes = new HashMap<>();
        public final Map<String, List<PlistNode>> childrenByKey = new HashMap<>();
        public final LinkedList<String> keyOrder = new LinkedList<>();

        public PlistNode(PlistNode parent) {
            this.parent = parent;
        }

        public List<PlistNode> getChildren() {
            // Returns the list of the array opened most recently in this dict, which is where
            // pushNode attaches a dict being parsed; LinkedList.getLast throws
            // NoSuchElementException if the dict has opened no array yet.
            return childrenByKey.get(keyOrder.getLast());
        }

        /**
         * A folder node (Name, Language and an Elements array) reports onFolder with the path of
         * enclosing folder names and then recurses into its children with its own name appended. A
         * node that only has lookup keys resolves its words and reports each one under the current
         * path. A node with both sets is treated as a folder, and a node with neither emits
         * nothing and its children are skipped.
         */
        public void emitTo(LinkedList<String> prefix) throws Exception {
            if (hasElementsNode()) {
                getHost(FavouritesHandler.this).onFolder(attributes.get(getNameKey(FavouritesHandler.this)), prefix);

                // Each child gets a fresh copy, so the caller's prefix stays unchanged for this
                // node's siblings.
                LinkedList<String> childPrefix = new LinkedList(prefix);
                childPrefix.add(attributes.get(getNameKey(FavouritesHandler.this)));

                // Keys are visited in HashMap order rather than keyOrder; only nodes under the
                // same key keep their file order.
                for (String key : childrenByKey.keySet()) {
                    for (PlistNode child : childrenByKey.get(key)) {
                        child.emitTo(childPrefix);
                    }
                }
            } else if (hasLookupKeys()) {
                for (WordItem w : resolveWords(this)) {
                    parentHost.onWord(w, prefix);
                }
            }
        }

        /**
         * Unlike emitTo, this recurses into the children of every node and counts a node in both
         * totals when it qualifies as both. For example, a folder with two word children returns
         * (1, 2).
         */
        public Pair<Integer, Integer> countItems() {
            int groups = 0, entries = 0;

            if (hasElementsNode()) {
                groups++;
            }
            if (hasLookupKeys()) {
                entries++;
            }

            for (String key : childrenByKey.keySet()) {
                for (PlistNode child : childrenByKey.get(key)) {
                    Pair<Integer, Integer> counts = child.countItems();
                    groups += counts.first;
                    entries += counts.second;
                }
            }

            return new Pair<>(groups, entries);
        }

        public boolean hasLookupKeys() {
            // A word node needs all three attributes that lookupWords searches on; NumerationNode
            // relaxes this rule.
            return attributes.containsKey(sortKey)
                    && attributes.containsKey(textKey)
                    && attributes.containsKey(speechPartKey);
        }

        public boolean hasElementsNode() {
            return attributes.containsKey(getNameKey(FavouritesHandler.this))
                    && attributes.containsKey(languageKey)
                    && childrenByKey.containsKey(getElementsKey(FavouritesHandler.this));
        }
    }

    /**
     * allowedChildren encodes the only accepted nesting: no open element → plist → array → dict →
     * key, string or array. key and string accept no child elements.
     */
    public FavouritesHandler(AppSettings.FavoritesImportListener parentHost, Dictionary engine) {
        this.parentHost = parentHost;
        this.engine = engine;
        plistKey = "plist";
        arrayKey = "array";
        dictKey = "dict";
        keyKey = "key";
        stringKey = "string";
        nameKey = "Name";
        languageKey = "Language";
        elementsKey = "Elements";
        sortKey = "Sortkey";
        textKey = "Text";
        speechPartKey = "SpeechPart";
        numerationKey = "Numeration";

        labelKey = "Label";
        labelSizeKey = "LabelSize";
        highlightLabelsKey = "HighlightLabels";
        labelOpenKey = "LabelOpen";
        labelCloseKey = "LabelClose";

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

        currentKey = null;
        languageIndex = new TreeMap<>();
    }

    public final String plistKey, arrayKey, dictKey, keyKey, stringKey, nameKey;
    public final String languageKey, elementsKey, sortKey, textKey, speechPartKey, numerationKey;
    public final String labelKey, labelSizeKey, highlightLabelsKey, labelOpenKey, labelCloseKey;
    /**
     * Text of the string element being read; startElement resets it to null for each string, and
     * characters appends chunks to it.
     */
    public String stringValue;
    /**
     * Names of the open elements from the root to the current one. A size of 2 means plist and the
     * root array are open.
     */
    public final List<String> elementStack;
    public final Map<String, Set<String>> allowedChildren;
    public final Dictionary engine;
    /**
     * Text of the last key element. It names the attribute of the next string, or the child list
     * of the next array.
     */
    public String currentKey;
    /**
     * Cache from a Language attribute value to its word-list index, filled by resolveWords and
     * read by lookupWords.
     */
    public final Map<String, Integer> languageIndex;
    /**
     * Stays null until the first array starts; that array becomes the root list.
     */
    public List<PlistNode> rootNodes;
    public PlistNode currentNode;
    public final AppSettings.FavoritesImportListener parentHost;

    /**
     * Static accessors used by PlistNode to reach the handler's fields.
     */
    public static String getNameKey(FavouritesHandler sdcNoNameHandler) {
        return sdcNoNameHandler.nameKey;
    }

    public static String getElementsKey(FavouritesHandler sdcNoNameHandler) {
        return sdcNoNameHandler.elementsKey;
    }

    public static AppSettings.FavoritesImportListener getHost(FavouritesHandler sdcNoNameHandler) {
        return sdcNoNameHandler.parentHost;
    }

    /**
     * The label comes from the Label attribute. Highlight pairs come from the LabelOpen/LabelClose
     * attributes of the HighlightLabels children, and only when LabelSize parses to a positive
     * number. version is set to 0 because toJson rejects negative versions.
     */
    public ParsedHighlights buildExtras(PlistNode node) {
        ParsedHighlights extras = new ParsedHighlights();
        extras.version = 0;
        extras.label = node.attributes.get(labelKey);
        try {
            int labelCount = Integer.parseInt(node.attributes.get(labelSizeKey));
            if (labelCount > 0) {
                final List<PlistNode> highlightNodes = node.childrenByKey.get(highlightLabelsKey);
                for (PlistNode highlightNode : highlightNodes) {
                    extras.highlightLabels.add(
                            new Pair<>(
                                    highlightNode.attributes.get(labelOpenKey),
                                    highlightNode.attributes.get(labelCloseKey)));
                }
            }
        } catch (Exception ex) {
            // A missing or non-numeric LabelSize, or a missing HighlightLabels list, ends up here.
            // Any pairs added before the failure are kept.
            ex.printStackTrace();
            /// just exception, result is not changed
        }
        return extras;
    }

    public SAXException createParseError() {
        return new SAXException("favourites xml parse error");
    }

    /**
     * Parse word items from given node
     * @param node - the node to parse
     * @return new list of word items
     * @throws Exception - the parsing exception (on parse error)
     */
    public List<WordItem> resolveWords(PlistNode node) throws Exception
    {
        String languageName = node.attributes.get(languageKey);
        // Only the first node of each language name triggers the scan below. Later nodes reuse the
        // cached index.
        if (!languageIndex.containsKey(languageName)) {
            // Look up the language.

            final Language lang = Language.fromName(languageName);

            // Picks the first word list that is a DICTIONARY and whose source language, with its
            // bytes reversed, equals the language's languageId. If no list matches, the node fails
            // with a parse error.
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
                languageIndex.put(languageName, i);
            } else {
                throw createParseError();
            }
        }

        // Lookup the word.
        return lookupWords(node);
    }

    /**
     * Runs from startElement before the dict is pushed, so depth counts plist and the enclosing
     * arrays. Depth 2 is a top-level dict with no parent, and deeper dicts attach to the array
     * most recently opened in currentNode. Because this runs before the tag is validated, a dict
     * at depth 0 or 1 is skipped here and rejected by the check that follows.
     */
    public void pushNode() {
        PlistNode newNode;
        List<PlistNode> nodeList;
        int depth = elementStack.size();
        if (depth == 2) { // dict directly inside the root array
            newNode = new PlistNode(null);
            nodeList = rootNodes;
        } else if (depth > 2) { // dict inside a nested array
            newNode = new PlistNode(currentNode);
            nodeList = currentNode.getChildren();
        } else {
            return;
        }

        nodeList.add(newNode);
        currentNode = newNode;
    }

    public List<WordItem> lookupWords(PlistNode node) throws SAXException {
        List<WordItem> results = new ArrayList<>(1);
        {
            // resolveWords must already have cached the index for this node's language. The three
            // fields are matched together, and a negative result means no match, which leaves the
            // list empty.
            engine.selectWordList(languageIndex.get(node.attributes.get(languageKey)));
            // entry text, sort key, part of speech
            int[] keys = { 0, 2, 3 };
            String[] values = { node.attributes.get(textKey), node.attributes.get(sortKey), node.attributes.get(speechPartKey)};

            int searchResult = engine.findWordByFields(keys, values, true);
            if (searchResult >= 0) {
                WordItem item = engine.getWordItem(null, searchResult, false, false);
                if (item == null)
                    throw createParseError();
                // The found item carries the node's label and highlight pairs as a JSON string.
                item.setExtras(buildExtras(node).toJson().toString());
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
        if(trimmed.length()==0)
            return;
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
            // A string value needs a preceding key in the same dict to name it.
            if (currentKey == null) {
                throw createParseError();
            }

            if(stringValue==null)
                stringValue = s;
            else
                stringValue+=s;
        } else {
            if(trimmed.length()>0)
                throw createParseError();
        }
    }

    @Override
    public void endDocument() {
        {
            // Totals are reported before any folder or word, so the listener knows the whole size
            // up front.
            Pair<Integer, Integer> counts = new Pair<>(0, 0);
            for (PlistNode root : rootNodes) {
                Pair<Integer, Integer> rootCounts = root.countItems();
                counts = new Pair<>(counts.first + rootCounts.first, counts.second + rootCounts.second);
            }
            hashCode();
            parentHost.setProgress(counts.first + counts.second);
        }

        // Each root is emitted on its own. A cancellation stops the import by propagating, while
        // any other failure is printed and the next root still runs.
        for (PlistNode root : rootNodes) {
            try {
                root.emitTo(new LinkedList<String>());
            } catch (AppSettings.FavoritesImportListener.ImportCanceledException ex) {
                throw ex;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName)
            throws SAXException {
        super.endElement(uri, localName, qName);

        // Closing a top-level dict leaves currentNode null, because its parent is null.
        if (qName.equals(dictKey)) {
            // Dictionary ends.
            currentNode = currentNode.parent;
        } else if (qName.equals(stringKey)) {
            // A string with no text stores a null value, and containsKey still reports that key as
            // present.
            currentNode.attributes.put(currentKey,stringValue);
        }
        int n = elementStack.size();
        if (n == 0)
            throw createParseError();
        elementStack.remove(n - 1);

    }

    @Override
    public void startElement(String uri, String localName, String qName,
            Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);

        // The first array in the document becomes rootNodes. Every later array becomes a child
        // list of the current dict under currentKey, and reusing a key in one dict throws
        // IllegalStateException.
        if (qName.equals(arrayKey)) {
            if (rootNodes == null) {
                rootNodes = new ArrayList<>();
            } else {
                PlistNode currentDict = currentNode;
                List<PlistNode> arr = new ArrayList<>();
                List<PlistNode> oldValue = currentDict.childrenByKey.put(currentKey, arr);
                if (oldValue != null)
                    throw new IllegalStateException("Duplicates keys for Dict");
                currentDict.keyOrder.add(currentKey);
            }
        } else if (qName.equals(dictKey)) {
            pushNode();
            // Clears the key so the new dict's first string cannot inherit the parent's last key.
            currentKey=null;
        } else if (qName.equals(keyKey)) {
            currentKey = null;
        } else if (qName.equals(stringKey)) {
            stringValue=null;
        }

        final int n = elementStack.size();
        String parentTag = n > 0 ? elementStack.get(n - 1) : "";
        // The side effects above have already run when an unexpected tag is rejected here.
        if (!allowedChildren.get(parentTag).contains(qName))
            throw createParseError();
        elementStack.add(qName);
        
    }
}
