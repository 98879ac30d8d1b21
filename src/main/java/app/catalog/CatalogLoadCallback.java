package app.catalog;

import android.os.Looper;

import app.catalog2.Product;

import java.util.HashSet;

/**
 * Waits for the store's answer on the catalog's products (prices, purchases) and hands it to the
 * catalog screen on the main thread. The answer is handed on once: the first of a load result, a
 * failure, or the timer finding that no load was started.
 */
public class CatalogLoadCallback implements BillingHelper.Listener {

    /**
     * The catalog screen's side of the load.
     */
    public interface Handler {
        /** the store is being asked; the screen may show that it waits */
        void onLoadStarted();

        /** the products the store reported, or null when it gave none */
        void onComplete(HashSet<Product> products);
    }

    public final Handler handler;
    public final android.os.Handler mainHandler = new android.os.Handler(Looper.getMainLooper());
    public boolean started;
    public boolean finished;

    public CatalogLoadCallback(Handler handler) {
        this.handler = handler;
    }

    /**
     * Called once the store was asked.
     */
    public synchronized void start() {
        started = true;
    }

    @Override
    public void onProductsLoaded(HashSet<Product> products) {
        finish(products);
    }

    @Override
    public void onLoadFailed() {
        finish(null);
    }

    /**
     * Run by the timer shortly after the load began: a load still under way is shown as such, and
     * without a load the screen is told at once that no answer comes.
     */
    public synchronized void onTimeout() {
        if (finished) {
            return;
        }
        if (started) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    handler.onLoadStarted();
                }
            });
        } else {
            finish(null);
        }
    }

    public final synchronized void finish(final HashSet<Product> products) {
        if (finished) {
            return;
        }
        finished = true;
        BillingHelper.getInstance().listeners.remove(this);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                handler.onComplete(products);
            }
        });
    }
}
