package app.storage;

import app.catalog.AppUtils;

/**
 * Back on the importing screen's thread after an import: the screens that show the user's word
 * lists reload them.
 */
public class ImportCallback implements Runnable {

	public final ImportTask task;

	public ImportCallback(ImportTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		AppUtils.notifyChanged(ImportTask.getContext(task));
	}
}
