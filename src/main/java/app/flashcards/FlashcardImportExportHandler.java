/*
 * Supplies the flashcard-specific parts of a JSON import and export: file prefix, action names,
 * messages, the export payload and the import step. All of them work on the flashcards held by the
 * application's dialog launcher. After an import it refreshes the flashcards screen and closes the
 * progress dialog that showProgress opened.
 */
package app.flashcards;

import android.app.Dialog;

import androidx.fragment.app.FragmentActivity;

import dictionary.importer.ExportSource;
import app.common.util.ResourceUtils;
import core.dialog.DialogHolder;

import com.torvibex.container.flashcard.ui.FCMainActivity;
import com.torvibex.dictionary.LaunchApplication;

import org.torrinex.dictionaries.R;
import org.json.JSONException;
import org.json.JSONObject;

public class FlashcardImportExportHandler implements ExportSource {

    public final DialogHolder dialogHolder = new DialogHolder();

    @Override
    public String getFilePrefix() {
        return "flashcards_";
    }

    @Override
    public String getExportAction() {
        return "EXPORT_FLASH_CARDS_ACTION";
    }

    @Override
    public String getImportAction() {
        return "IMPORT_FLASH_CARDS_ACTION";
    }

    @Override
    public String getSuccessMessage() {
        return ResourceUtils.getStringById(R.string.flashcard_import_is_done);
    }

    @Override
    public String getWrongFormatMessage() {
        return ResourceUtils.getStringById(R.string.flashcard_import_file_wrong);
    }

    @Override
    public String getIoErrorMessage() {
        return ResourceUtils.getStringById(R.string.flashcard_problem_with_import_file);
    }

    @Override
    public JSONObject buildExportJson() {
        CardBoxes boxes = LaunchApplication.instance.getDialogLauncher().getFlashcards();
        return boxes.toJson(boxes.cardBoxes);
    }

    @Override
    public String parseProductId(JSONObject json)
            throws JSONException {
        // Returns null when the boxes were imported into the current product, or the id of another
        // known product, which the caller receives unchanged.
        return LaunchApplication.instance.getDialogLauncher().getFlashcards().importBoxesFromJson(json);
    }

    @Override
    public void showProgress(FragmentActivity activity) {
        dialogHolder.show(activity);
    }

    @Override
    public void onImportDone(FragmentActivity activity) {
        // The activity must be an FCMainActivity, or the cast throws.
        FCMainActivity fcActivity = (FCMainActivity) activity;

        fcActivity.invalidateOptionsMenu();
        // An empty set after import shows the empty state; otherwise the list is shown and marked
        // as changed.
        if (LaunchApplication.instance.getDialogLauncher().getFlashcards().cardBoxes.isEmpty()) {
            fcActivity.showEmptyState();
        } else {
            fcActivity.showCardBoxes();
            fcActivity.cardBoxList.setChanged(true);
        }
        DialogHolder holder = this.dialogHolder;
        Dialog dialog = holder.dialog;
        // Clearing the reference makes a repeated call skip the dismiss.
        if (dialog != null) {
            dialog.dismiss();
            holder.dialog = null;
        }
    }


}
