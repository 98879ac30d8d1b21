/*
 * Turns a comma-separated key list into dictionary words, running one search per key in the word
 * list selected for currentLanguage.
 */
package app.wordlist;

import android.text.TextUtils;

import app.AppSettings.FavoritesImportListener;

import com.evrivo.core.Dictionary;
import com.evrivo.core.WordItem;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.SAXException;

/**
 *  Загружает слова по списку ключей, разделённых запятыми
 */
public class SplitWordsLoader extends WordListLoader {
    
    /**
     * Создает новый объект загрузчика слов 
     * @param r слушатель, получающий результат операции
     * @param dictionary словарь
     */
    public SplitWordsLoader(FavoritesImportListener r, Dictionary dictionary) {
        super(r, dictionary);    
    }
    
    @Override
    public List<WordItem> loadWords() throws SAXException {
        dictionary.selectWordList(lockPaths.get(currentLanguage));
        // Keys are trimmed, so " cat , dog" looks up "cat" and "dog"; a key that is not found adds
        // nothing.
        String[] keys = keysText.split(",");
        List<WordItem> result = new ArrayList<WordItem>(keys.length);
        for (String key : keys) {
            key = key.trim();
            int searchResult = -1;
            WordItem item;
            // With no completedStrokes each key is searched with findWord; a hit that yields no
            // item or index -1 throws and ends the whole load.
            if (TextUtils.isEmpty(completedStrokes)) {
                searchResult = dictionary.findWord(drawPath, key, true);
                if (searchResult >= 0) {
                    item = dictionary.getWordItem(null, searchResult, false, false);
                    if (item == null || item.getIndex() == -1) {
                        throw createLoadError();
                    } else {
                        // для ссылки берём слово, на которое она указывает
                        if (item.isReference()) {
                            // A reference is replaced by its target; an unresolved target skips
                            // the key without failing the load.
                            item = dictionary.resolveReference(item);
                            if (item == null || item.getIndex() == -1) {                                
                                continue;
                            }
                        }
                        result.add(item);
                    }
                }
            } else {
                // Here the search uses completedStrokes instead of the key, so each key repeats
                // the same lookup, and a bad hit only skips that key.
                searchResult = dictionary.findByKey(drawPath, completedStrokes, true);
                if (searchResult >= 0) {
                    item = dictionary.getWordItem(null, searchResult, false, false);
                    if (item == null || item.getIndex() == -1) {
                        continue;
                    }
                    result.add(item);
                }
            }
        }
        return result;
    }

}
