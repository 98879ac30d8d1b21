package app.base.ui;

import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.SparseArray;

import com.evrivo.core.WordItem;

import java.util.concurrent.Executor;

/**
 * Loads the pictures of a picture list's items: the items the filter accepts are decoded at once
 * and kept in drawableCache by picture id, the others are loaded by ImageTasks on THREAD_POOL.
 */
public class ImageLoader {

    /** Chooses the items whose pictures are decoded at once and cached. */
    public interface Filter {
        boolean accepts(WordItem item);
    }

    public static final Executor THREAD_POOL = AsyncTask.THREAD_POOL_EXECUTOR;

    public final Filter filter;
    public final SparseArray<Drawable> drawableCache = new SparseArray<Drawable>();

    public ImageLoader(Filter filter) {
        this.filter = filter;
    }
}
