package app;

import android.util.Log;

import java.io.InputStream;

import javax.xml.parsers.SAXParserFactory;

/**
 * The thread of a favourites import: parses the given word list file of the product open with the
 * brand's parser, which hands the entries to the listener, then tells the listener whether it went
 * through.
 */
public class ProductOpenListener extends Thread {

    public final AppSettings settings;
    public final AppSettings.FavoritesImportListener listener;
    public final String file;

    public ProductOpenListener(AppSettings settings, AppSettings.FavoritesImportListener listener, String file) {
        this.settings = settings;
        this.listener = listener;
        this.file = file;
    }

    @Override
    public void run() {
        boolean result = false;
        if (file != null) {
            try {
                final InputStream in = listener.getContext().getAssets().open(file);
                try {
                    SAXParserFactory.newInstance().newSAXParser()
                            .parse(in, settings.createContentHandler(listener, listener.getDictionary()));
                    result = true;
                } finally {
                    in.close();
                }
            } catch (AppSettings.FavoritesImportListener.ImportCanceledException e) {
                return;
            } catch (Exception e) {
                Log.w("FavouritesImport", "cannot import " + file, e);
            }
        }
        listener.onFinished(result);
    }
}
