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
     * @see #findWords(Request)
     */
    @Override
    public List<WordItem> loadRequest(Request request)  throws Exception {
        // базовый язык всегда - английский
        request.bounds.put(phrasesAsWords, "engl");        
        // Always "engl", since the line above overwrites whatever the request held.
        String langBase = request.bounds.get(phrasesAsWords);
        // индекс списка для языка вычисляется один раз
        if (!lockPaths.containsKey(langBase)) {                        
            // The scan takes the first list of type DICTIONARY whose language code matches. Its
            // index is cached per language code, so the scan runs once per language.
            Language language = Language.fromCode(langBase);
            int count = drawPath.getWordListCount();
            int index = 0;
            for (; index < count; index++) {
                TranslationPair directionRecord = drawPath.getTranslationPair(index);
                // The list's language code is compared only after reversing its byte order.
                int base = DictionaryUtils.reverseBytes(directionRecord.getSourceLanguage());
                if (directionRecord.getListType() == JNIEngine.eWordListType.DICTIONARY) {
                    if (base == language.languageId) 
                        break;
                }
            }
            // If no list matches, the load fails instead of falling back to some other list.
            if (index >= count) {
                throw createError();
            }
            lockPaths.put(langBase, index);
        }
        return findWords(request);
    }
    
    /**
     * Создает запрос, требующий оба ключа.
     * <br>
     * Запрос второго уровня добавляется в корневой список, более глубокие -
     * в дочерние запросы текущего. На верхних уровнях запрос не создается.
     */
    @Override
    public void openRequest() {
        Request prev;
        int size = tagStack.size();
        // Tag depth decides where the request goes. Depth 2 starts a root request, deeper tags
        // nest under the current one, and depths 0 and 1 leave commitTimer unchanged.
        if (size == 2) {
            prev = new BothKeysRequest(null);
            pathLength.add(prev);            
        } else if (size > 2) {
            prev = new BothKeysRequest(commitTimer);
            commitTimer.getChildren().add(prev);
        } else {
            return;
        }
        commitTimer = prev;
    }
    
    /*
     * Запрос, полный при наличии обоих ключей: xShift и usePrompt
     */
    public class BothKeysRequest extends Request {
        public BothKeysRequest(Request parent) {
            super(parent);
        }

        @Override
        public boolean isComplete() {
            // Complete only when both keys are present; useDictFunction is optional.
            return bounds.containsKey(xShift) && bounds.containsKey(usePrompt);
        }
    }
    
    /**
     * Ищет слово в словаре по ключам запроса.
     * @param current запрос
     * @return коллекция найденных слов
     * @throws SAXException если найденное слово не удалось получить
     */
    @Override
    public List<WordItem> findWords(Request current)  
    throws SAXException {
        WordItem item = null;
        List<WordItem> result = new ArrayList<WordItem>(1);
        drawPath.selectWordList(lockPaths.get(current.bounds.get(phrasesAsWords)));
        // Fields 0 and 2 are matched against xShift and usePrompt. A non-empty useDictFunction
        // adds field 11 to narrow the match.
        int[] keyIndexes = new int[] {0, 2};
        String[] keys = new String[] {current.bounds.get(xShift), current.bounds.get(usePrompt)};
        if (!TextUtils.isEmpty(current.bounds.get(useDictFunction))) {
            keyIndexes = new int[] {0, 2, 11};
            keys = new String[] {current.bounds.get(xShift), current.bounds.get(usePrompt), current.bounds.get(useDictFunction)};
        }
        int position = drawPath.findWordByFields(keyIndexes, keys, true);
        // Finds at most one word. A miss gives an empty list, while a hit that cannot be read
        // throws.
        if (position >= 0) {
            item = drawPath.getWordItem(null, position, false, false);
            if (item == null) {
                throw createError();
            }
            // The found word carries the text built from this request as its comment.
            item.setComment(describe(current).getText().toString());
            result.add(item);
        }
        return result;
    }
}
