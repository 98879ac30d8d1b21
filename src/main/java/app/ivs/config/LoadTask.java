/*
 * Loads the product configuration for a LoadState's owner and request on a background thread, then
 * merges it on the UI thread, where the state's cancelled flag decides whether the owner's
 * listener hears of the outcome.
 */
package app.ivs.config;

import android.os.AsyncTask;

import app.catalog2.Product;

import java.util.LinkedList;
import java.util.Map;

public class LoadTask extends AsyncTask<Void, Void, Map<Product, Object>> {
    public final LoaderHelper.LoadState state;

    public LoadTask(final LoaderHelper.LoadState state) {
        this.state = state;
    }

    @Override
    public Map<Product, Object> doInBackground(Void... unused) {

        // wait needs this object's monitor; the load pauses here for at most 789 milliseconds
        // before starting.
        synchronized (this) {
            try {
                wait(789);
            } catch (InterruptedException ignore) {
            }
        }

        try {
            return LoaderHelper.loadConfig(state.owner, state.request, true);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void onPostExecute(final Map<Product, Object> result) {
        LoaderHelper.finishLoad(state.owner, state);
        // finishLoad has already run, so the load still ends for the owner when it was cancelled
        // or when an exception turned the result into null.
        if (state.cancelled || result == null) {
            return;
        }
        final LinkedList<Product> loaded = new LinkedList<Product>();
        final LinkedList<Product> failed = new LinkedList<Product>();
        if (LoaderHelper.mergeResults(state.owner, result, loaded, failed)) {
            state.owner.listener.onLoaded(loaded, failed);
        }
    }
}
