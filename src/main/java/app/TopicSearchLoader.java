/*
 * Loads topic-search favourites on a worker thread: run reads one XML asset and streams it through
 * a SAX parser, using the content handler that the settings object builds for the callback and its
 * dictionary. The callback supplies the context and dictionary and is told whether the load
 * succeeded; calling start rather than run keeps the parsing off the caller's thread.
 */
package app;

import android.content.Context;
import android.content.res.AssetManager;

import com.evrivo.core.Dictionary;

import java.io.InputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

public class TopicSearchLoader extends Thread {

    public final AppSettings config;
    public final AppSettings.FavoritesImportListener callback;

    public TopicSearchLoader(AppSettings favouritesConfig, AppSettings.FavoritesImportListener callback) {
        this.config = favouritesConfig;
        this.callback = callback;
    }

    @Override
    public void run() {
        long startTime = System.currentTimeMillis();
        Context context = this.callback.getContext();
        Dictionary dictionary = callback.getDictionary();
        InputStream inputStream = null;
        try {
            // ACCESS_STREAMING opens the asset for sequential reading, which fits SAX's single
            // forward pass.
            inputStream = context.getAssets().open("favourites/TopicSearch.xml", AssetManager.ACCESS_STREAMING);
            final SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
            parser.parse(inputStream, config.createContentHandler(this.callback, dictionary));
        } catch (Exception e) {
            e.printStackTrace();
            // On any failure onFinished(false) runs before the finally block closes the
            // dictionary. On success the dictionary is closed first and onFinished(true) comes
            // after.
            callback.onFinished(false);
            return;
        } finally {
            // The dictionary is closed whether parsing succeeded or failed, so the handler cannot
            // use it after run ends.
            callback.getDictionary().close();
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception ioe) {
                    // ignore
                }
            }
        }
        callback.onFinished(true);
        long time = System.currentTimeMillis() - startTime;
        long seconds = time / 1000;
        hashCode();
    }
}
