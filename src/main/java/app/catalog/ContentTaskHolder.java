/*
 * Holds at most one background restore task for the whole process, plus listeners to tell when
 * restored data changes. startTask cancels any running task before it creates and executes a new
 * BackgroundLoader. When a task finishes it removes itself from the holder. It notifies listeners
 * only if it was not cancelled and its result has restored items and no history.
 */
package app.catalog;

import android.content.ContextWrapper;
import android.os.AsyncTask;

import app.restore.PurchaseRestorer;

import java.util.HashSet;

public class ContentTaskHolder {

    public static ContentTaskHolder instance;
    public final HashSet<TaskListener> listeners = new HashSet<>(2);
    public BaseTask currentTask;

    /**
     * Creates the shared instance on the first call, with no locking.
     */
    public static ContentTaskHolder getInstance() {
        ContentTaskHolder localInstance = instance;
        if (localInstance == null) {
            instance = localInstance = new ContentTaskHolder();
        }
        return localInstance;
    }

    public void cancelTask() {
        if (currentTask == null) {
            return;
        }
        // The flag is set before the AsyncTask is cancelled, so a late onTaskFinished from this
        // task returns early whatever its status.
        currentTask.cancelled = true;
        // The cast holds because startTask only ever stores BackgroundLoader instances.
        BackgroundLoader loader = (BackgroundLoader) currentTask;
        if (loader.task.getStatus() != AsyncTask.Status.FINISHED) {
            loader.task.cancel(true);
        }
        currentTask = null;
    }

    public boolean isRunning() {
        return currentTask != null;
    }

    public void startTask(ContextWrapper contextWrapper) {
        cancelTask();
        currentTask = new BackgroundLoader(contextWrapper);
        currentTask.execute();
    }

    public abstract static class BaseTask {
        public final ContextWrapper context;
        public boolean cancelled;

        public BaseTask(final ContextWrapper base) {
            this.context = base;
        }

        public abstract void execute();

        public final void onTaskFinished(PurchaseRestorer.RestoreResult result) {
            // The slot is cleared only if it still holds this task, so a newer task started after
            // a cancel stays registered.
            if (getInstance().currentTask == this) {
                getInstance().currentTask = null;
            }
            if (cancelled) {
                return;
            }
            if (null == result.history && !result.restored.isEmpty()) {
                DictionaryRef.markRestored(result.restored);
                for(final TaskListener i: getInstance().listeners) {
                    i.onDataChanged();
                }
            }
        }
    }

    public interface TaskListener {
        void onDataChanged();
    }

}
