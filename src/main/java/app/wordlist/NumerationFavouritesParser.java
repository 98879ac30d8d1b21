/*
 * FavouritesHandler variant whose word nodes need only Text and SpeechPart. Its search matches
 * text and part of speech, plus Numeration when present, and it attaches no highlight extras to
 * found items. The pushNode override repeats the base depth logic but creates NumerationNode
 * instances so the relaxed hasLookupKeys applies; parsing, language resolution and emission are
 * inherited.
 */
package app.wordlist;

import com.evrivo.core.Dictionary;
import com.evrivo.core.WordItem;

import app.AppSettings;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.SAXException;

public class NumerationFavouritesParser extends FavouritesHandler {
    public NumerationFavouritesParser(AppSettings.FavoritesImportListener host, Dictionary engine) {
        super(host, engine);
    }

    public class NumerationNode extends PlistNode {
        public NumerationNode(PlistNode parent) {
            super(parent);
        }

        /**
         * Drops the Sortkey requirement, because this lookup never searches on it.
         */
        @Override
        public boolean hasLookupKeys() {
            return attributes.containsKey(textKey)
                && attributes.containsKey(speechPartKey);
        }
    }

    @Override
    public void pushNode() {
        PlistNode newNode;
        List<PlistNode> nodeList;
        int depth = elementStack.size();
        if (depth == 2) { // dict directly inside the root array
            newNode = new NumerationNode(null);
            nodeList = rootNodes;
        } else if (depth > 2) { // dict inside a nested array
            newNode = new NumerationNode(currentNode);
            nodeList = currentNode.getChildren();
        } else {
            return;
        }

        nodeList.add(newNode);
        currentNode = newNode;
    }

    @Override
    public List<WordItem> lookupWords(PlistNode node) throws SAXException {
        List<WordItem> results = new ArrayList<>(1);
        {
            engine.selectWordList(languageIndex.get(node.attributes.get(languageKey)));
            // Sets the engine's search filter to -1 before each search, which the base lookup does
            // not do.
            engine.setSearchFilter(-1);
            // entry text, part of speech
            int[] fields = { 0, 3 };
            String[] fieldValues = { node.attributes.get(textKey), node.attributes.get(speechPartKey) };
            // For example, Text "run" and SpeechPart "verb" with no Numeration search fields {0,
            // 3}. Adding Numeration "2" also matches field 11 against "2".
            if(node.attributes.get(numerationKey) != null) {
                // entry text, part of speech, numeration
                fields = new int[]{0, 3, 11};
                fieldValues = new String[]{node.attributes.get(textKey), node.attributes.get(speechPartKey),node.attributes.get(numerationKey)};
            }

            int searchResult = engine.findWordByFields(fields, fieldValues, true);
            // A negative index means no match, which leaves the list empty. A found item whose
            // retrieval returns null fails the parse.
            if (searchResult >= 0) {
                WordItem item = engine.getWordItem(null, searchResult, false, false);
                if (item == null)
                    throw createParseError();
                results.add(item);
            }
        }
        return results;
    }
}
