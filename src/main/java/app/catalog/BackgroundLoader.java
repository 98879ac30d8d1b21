/*
 * Starts a ProductLoadTask on the shared thread pool when execute is called, keeping the latest
 * AsyncTask in task; each call creates a new task and overwrites the reference before starting it.
 */
package app.catalog;

import android.content.ContextWrapper;
import android.os.AsyncTask;

import app.restore.PurchaseRestorer;

import com.torvibex.container.Utils;

public class BackgroundLoader extends ContentTaskHolder.BaseTask {
    public AsyncTask<Void, Void, PurchaseRestorer.RestoreResult> task;

    public BackgroundLoader(ContextWrapper contextWrapper) {
        super(contextWrapper);
    }

    @Override // app.catalog.ContentTaskHolder.BaseTask
    public void execute() {
        ProductLoadTask productLoadTask = new ProductLoadTask(this);
        this.task = productLoadTask;
        Utils.executeOnThreadPool(productLoadTask, new Void[0]);
    }
}
