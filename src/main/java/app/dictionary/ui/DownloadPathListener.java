/*
 * When a folder is selected in the dialog, puts a pick-path result intent on the dialog. The
 * intent carries the absolute path of the folder in the dialog state. It then clears the dialog's
 * pending-dismiss flag.
 */
package app.dictionary.ui;

import android.content.Intent;

import app.dictionary.ui.panels.toolbar.SearchPanel;

import com.torvibex.dictionary.DownloadUtilsDialog;

public class DownloadPathListener extends DownloadUtilsDialog.Listener {
    public DownloadPathListener(SearchPanel fragment) {
        super(null);
    }

    @Override
    public void onSelected(final DownloadUtilsDialog dialog) {
        Intent intent = DownloadUtilsDialog.createIntent(dialog, DownloadUtilsDialog.ACTION_PICK_PATH)
                .putExtra(DownloadUtilsDialog.EXTRA_PATH, DownloadUtilsDialog.getState(dialog).folder.getAbsolutePath());
        DownloadUtilsDialog.setResult(dialog, intent);
        dialog.setDismissPending(false);
    }
}
