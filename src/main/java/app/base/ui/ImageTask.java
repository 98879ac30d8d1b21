package app.base.ui;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import app.flashcards.box.CardItem;

import com.evrivo.core.Dictionary;
import com.evrivo.core.WordItem;

import org.torrinex.dictionaries.R;

import java.lang.ref.WeakReference;

/**
 * Decodes an item's picture off the main thread and shows it in its view, unless the view was
 * given another card (its R.id.image_path_key tag) in the meantime.
 */
public class ImageTask extends AsyncTask<CardItem, Void, Bitmap> {

    public final WeakReference<ImageView> viewRef;
    public final Dictionary dictionary;
    public final WordItem item;
    public final CardItem card;

    public ImageTask(ImageView view, Dictionary dictionary, WordItem item, CardItem card) {
        this.viewRef = new WeakReference<ImageView>(view);
        this.dictionary = dictionary;
        this.item = item;
        this.card = card;
    }

    @Override
    protected Bitmap doInBackground(CardItem... cards) {
        return dictionary.getPictureBitmap(item);
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        final ImageView view = viewRef.get();
        if (view == null || isCancelled())
            return;
        final Object shown = view.getTag(R.id.image_path_key);
        if (card == null ? shown == null : card.equals(shown))
            view.setImageBitmap(bitmap);
    }
}
