/*
 * Counts items instead of importing them. CountingLoader turns each comma-separated key into an
 * empty WordItem without any dictionary search, and CountingListener tallies each word and folder
 * it is handed. The listener's other methods throw UnsupportedOperationException, so it only works
 * where the caller invokes just onWord, onFolder and onFinished.
 */
package app.wordlist;

import android.content.Context;

import app.AppSettings.FavoritesImportListener;

import com.evrivo.core.Dictionary;
import com.evrivo.core.WordItem;

import java.util.ArrayList;
import java.util.List;

/**
 * В отличие от SplitWordsLoader, не ищет слова в словаре:
 * на каждый ключ создаётся пустой WordItem.
 */
public class CountingLoader extends WordListLoader {
    
    public static class CountingListener implements FavoritesImportListener {
        
        /**
         * A single running total for words and folders together.
         */
        public int count = 0;
        
        @Override
        public Context getContext() {
            throw new UnsupportedOperationException("This class only for measure");
        }

        @Override
        public void setProgress(int value) {
            throw new UnsupportedOperationException("This class only for measure");
        }

        @Override
        public void onFinished(boolean result) {
        }

        @Override
        public boolean onWord(WordItem element, List<String> path) {
            count++;
            return true;
        }
        
        @Override
        public boolean onFolder(String title, List<String> path) {
            count++;
            return true;
        }

        @Override
        public void prepare() {
            throw new UnsupportedOperationException("This class only for measure");
            
        }

        @Override
        public Dictionary getDictionary() {
            throw new UnsupportedOperationException("This class only for measure");
        }
    }

    /**
     * Создает новый объект загрузчика слов 
     * @param r слушатель, получающий результат операции
     * @param dictionary словарь
     */
    public CountingLoader(FavoritesImportListener r, Dictionary dictionary) {
        super(r, dictionary);    
    }
    
    @Override
    public List<WordItem> loadWords() {
        dictionary.selectWordList(lockPaths.get(currentLanguage));
        List<WordItem> result = new ArrayList<WordItem>();
        // String.split drops trailing empty pieces but keeps inner ones: "a,b,,c" gives four
        // items, "a,b," gives two, and an empty keysText gives one.
        String[] keys = keysText.split(",");
        for (String id : keys) {
            result.add(new WordItem());
        }
        return result;
    }

}
