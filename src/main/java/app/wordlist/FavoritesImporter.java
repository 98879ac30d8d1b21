/*
 * Receives words and folders from an import walk and writes each into the favourites store as it
 * arrives. Each item is wrapped in a PendingFavorite with a copy of its folder path and passed to
 * importItem. Progress refreshes and the final notification are posted to the main thread through
 * handler. prepare clears the store unless settings keep existing favourites, so it belongs before
 * the first item.
 */
package app.wordlist;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.AppSettings;
import app.AppSettings.FavoritesImportListener;
import app.storage.FavouritesManager;

import com.evrivo.core.Dictionary;
import com.evrivo.core.WordItem;

import java.util.ArrayList;
import java.util.List;

/**
 *  Импортирует избранные слова и папки в хранилище избранного
 */
public class FavoritesImporter implements FavoritesImportListener {

    /**
     * Holds either a word or a folder name, never both, plus the path of its parent folders; the
     * constructor chosen decides which one is set.
     */
    public static class PendingFavorite {

        public final List<String> folder;
        public final WordItem word;
        public final String folderName;

        public PendingFavorite(WordItem word, List<String> path) {
            folder = path;
            this.word = word;
            folderName = null;
        }

        public PendingFavorite(String folderName, List<String> path) {
            this.folderName = folderName;
            this.folder = path;
            this.word = null;
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            if (word != null) {
                sb.append(" word:").append(word.getWord());
            }
            if (folderName != null) {
                sb.append(" folderName:").append(folderName);
            }
            if (folder != null) {
                sb.append(" folder:");
                for (String folderName : folder) {
                    sb.append(folderName).append(" >> ");
                }
            }
            // The identity hash code prefix tells apart entries whose text is the same.
            return "PFI [" + hashCode() + "]" + sb.toString();
        }
    }

    public final FavouritesManager store ;
    public final Dictionary dictionary;
    public final WordCache favorites;
    public final Context context;
    /**
     * Holds Integer.MIN_VALUE until setProgress is first called.
     */
    public int progress = Integer.MIN_VALUE;
    /**
     * Shared by onWord and onFolder, so it counts every item handled.
     */
    public int postCounter = 0;
    /**
     * Handler, обеспечивающий отправку сообщений в главный поток
     */
    public final Handler handler = new Handler(Looper.getMainLooper());

    public FavoritesImporter(Context context, Dictionary dictionary) {
        this.store = new FavouritesManager(context);
        this.dictionary = dictionary;
        this.context = context;
        favorites = AppSettings.getInstance().getWordCache();
    }

    /**
     * Возвращает контекст импортёра
     * @return объект контекста
     */
    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public void setProgress(int percent) {
        progress = percent;
    }

    @Override
    public void onFinished(boolean result) {
        handler.post(new FavouritesInitTask(this, result));
    }
    
    /**
     * Adds a word to the store or, when word is null, a folder; any exception is printed and
     * leaves the result false. The callers below ignore this result.
     */
    public boolean importItem(PendingFavorite body) {    	
        boolean result = false;
        try {
        	if (body.word != null)
        		result = store.addWord(body.word, body.folder);
        	else
        		result = store.addFolder(body.folderName, body.folder);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public boolean onWord(WordItem body, List<String> path) {
    	// When the import thread is interrupted, this throws ImportCanceledException before the
    	// item is stored, which stops the walk.
    	if (Thread.currentThread().isInterrupted())
    		throw new FavoritesImportListener.ImportCanceledException("Initializing favorites canceled");

        // The path is copied, so later changes to the caller's list do not alter the pending item.
        importItem(new PendingFavorite(body, new ArrayList<String>(path)));
        // Posts a progress update when the counter read is 0, 20, 40 and so on: the first item and
        // every twentieth one after it.
        if (postCounter++ % 20 == 0) {
            handler.post(new ImportProgressRunnable(this));
        }
        return true;
    }
    
    @Override
    public boolean onFolder(String title, List<String> path) {
    	if (Thread.currentThread().isInterrupted())
    		throw new FavoritesImportListener.ImportCanceledException("Initializing favorites canceled");

        importItem(new PendingFavorite(title, new ArrayList<String>(path)));
        if (postCounter++ % 20 == 0) {
            handler.post(new ImportProgressRunnable(this));
        }
        return true;
    }

    @Override
    public void prepare() {
    	// Unless settings keep existing favourites, the store is emptied and reloaded before the
    	// import starts.
    	if (!AppSettings.getInstance().keepsExistingFavourites()) {
    		store.reset();
    		store.reload();
        }
    }

    @Override
    public Dictionary getDictionary() {
        return dictionary;
    }
}
