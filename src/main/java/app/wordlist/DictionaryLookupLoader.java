package app.wordlist;

import android.text.TextUtils;

import app.AppSettings.FavoritesImportListener;
import app.common.util.DictionaryUtils;
import app.dictionary.Language;
import app.translation.TranslationPair;

import com.evrivo.core.Dictionary;
import com.evrivo.core.WordItem;
import com.evrivo.wrappers.engine.JNIEngine;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.SAXException;

/**
 *  Загрузчик слов, идентифицированных по поиску в словаре
 */
public class DictionaryLookupLoader extends FavouritesHandler {

    /**
     * Создает новый объект загрузчика слов
     * @param importer слушатель, получающий результат операции
     * @param dictionary словарь
     */
    public DictionaryLookupLoader(FavoritesImportListener importer, Dictionary dictionary) {
        super(importer, dictionary);
    }
    
    /**
     * Определяет индекс списка слов словаря для языка запроса и загружает слова.
     * @param request запрос    
     * 
     * @return список загруженных слов
     * @throws Exception если подходящий список слов не найден
     * @see #lookupWords(PlistNode)
     */
    @Override
    public List<WordItem> resolveWords(PlistNode request)  throws Exception {
        // базовый язык всегда - английский
        request.attributes.put(languageKey, "engl");        
        // Always "engl", since the line above overwrites whatever the request held.
        String langBase = request.attributes.get(languageKey);
        // индекс списка для языка вычисляется один раз
        if (!languageIndex.containsKey(langBase)) {                        
            // The scan takes the first list of type DICTIONARY whose language code matches. Its
            // index is cached per language code, so the scan runs once per language.
            Language language = Language.fromCode(langBase);
            int count = engine.getWordListCount();
            int index = 0;
            for (; index < count; index++) {
                TranslationPair directionRecord = engine.getTranslationPair(index);
                // The list's language code is compared only after reversing its byte order.
                int base = DictionaryUtils.reverseBytes(directionRecord.getSourceLanguage());
                if (directionRecord.getListType() == JNIEngine.eWordListType.DICTIONARY) {
                    if (base == language.languageId) 
                        break;
                }
            }
            // If no list matches, the load fails instead of falling back to some other list.
            if (index >= count) {
                throw createParseError();
            }
            languageIndex.put(langBase, index);
        }
        return lookupWords(request);
    }
    
    /**
     * Создает запрос, требующий оба ключа.
     * <br>
     * Запрос второго уровня добавляется в корневой список, более глубокие -
     * в дочерние запросы текущего. На верхних уровнях запрос не создается.
     */
    @Override
    public void pushNode() {
        PlistNode prev;
        int size = elementStack.size();
        // Tag depth decides where the request goes. Depth 2 starts a root request, deeper tags
        // nest under the current one, and depths 0 and 1 leave currentNode unchanged.
        if (size == 2) {
            prev = new BothKeysRequest(null);
            rootNodes.add(prev);            
        } else if (size > 2) {
            prev = new BothKeysRequest(currentNode);
            currentNode.getChildren().add(prev);
        } else {
            return;
        }
        currentNode = prev;
    }
    
    /*
     * Запрос, полный при наличии обоих ключей: Text и Sortkey
     */
    public class BothKeysRequest extends PlistNode {
        public BothKeysRequest(PlistNode parent) {
            super(parent);
        }

        @Override
        public boolean hasLookupKeys() {
            // Complete only when both keys are present; Numeration is optional.
            return attributes.containsKey(textKey) && attributes.containsKey(sortKey);
        }
    }
    
    /**
     * Ищет слово в словаре по ключам запроса.
     * @param current запрос
     * @return коллекция найденных слов
     * @throws SAXException если найденное слово не удалось получить
     */
    @Override
    public List<WordItem> lookupWords(PlistNode current)  
    throws SAXException {
        WordItem item = null;
        List<WordItem> result = new ArrayList<WordItem>(1);
        engine.selectWordList(languageIndex.get(current.attributes.get(languageKey)));
        // Fields 0 and 2 are matched against Text and Sortkey. A non-empty Numeration
        // adds field 11 to narrow the match.
        int[] keyIndexes = new int[] {0, 2};
        String[] keys = new String[] {current.attributes.get(textKey), current.attributes.get(sortKey)};
        if (!TextUtils.isEmpty(current.attributes.get(numerationKey))) {
            keyIndexes = new int[] {0, 2, 11};
            keys = new String[] {current.attributes.get(textKey), current.attributes.get(sortKey), current.attributes.get(numerationKey)};
        }
        int position = engine.findWordByFields(keyIndexes, keys, true);
        // Finds at most one word. A miss gives an empty list, while a hit that cannot be read
        // throws.
        if (position >= 0) {
            item = engine.getWordItem(null, position, false, false);
            if (item == null) {
                throw createParseError();
            }
            // The found word carries the extras built from this request, as JSON.
            item.setExtras(buildExtras(current).toJson().toString());
            result.add(item);
        }
        return result;
    }
}
