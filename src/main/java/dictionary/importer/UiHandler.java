package dictionary.importer;

import androidx.fragment.app.FragmentActivity;

/** On the screen's thread: an import begins, the source shows that the screen is busy. */
public class UiHandler implements Runnable {

    public final ImportManager manager;
    public final FragmentActivity activity;

    public UiHandler(ImportManager manager, FragmentActivity activity) {
        this.manager = manager;
        this.activity = activity;
    }

    @Override
    public void run() {
        manager.source.showProgress(activity);
    }
}
