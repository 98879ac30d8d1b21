package dictionary.importer;

import androidx.fragment.app.FragmentActivity;

/** On the screen's thread: an import has ended, the source brings the screen up to date. */
public class AutoCommitTask implements Runnable {

    public final ImportManager manager;
    public final FragmentActivity activity;

    public AutoCommitTask(ImportManager manager, FragmentActivity activity) {
        this.manager = manager;
        this.activity = activity;
    }

    @Override
    public void run() {
        manager.importTask = null;
        manager.source.onImportDone(activity);
    }
}
