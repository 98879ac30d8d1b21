/*
 * Finishing step of a flashcard export run by FlashcardAsyncTask. onPostExecute receives null on
 * success or the Exception that stopped the export. While a host activity is attached, it
 * dismisses the progress dialog. It then shows either a success dialog with open and stay buttons
 * or a generic error dialog. The activity's export task reference is cleared afterwards.
 */
package app.flashcard.ui;

import androidx.fragment.app.FragmentActivity;

import app.catalog.AppUtils;
import app.dialog.CommonDialog;
import app.dialog.DialogTags;
import app.dialog.TextDialog;
import app.flashcards.FlashcardAsyncTask;
import app.common.util.ResourceUtils;

import com.torvibex.container.flashcard.ui.FCMainActivity;

import org.torrinex.dictionaries.R;

/**
 * AsyncTask for perform export of flashcards into vokabeltrainer file.
 * <br/><br/>In case of success, shows dialog offering to open Vokabeltrainer, otherwise shows an error dialog.
 */
public class ExportTask extends FlashcardAsyncTask {
    public final FCMainActivity activity;

    public ExportTask(FCMainActivity fcMainActivity, FragmentActivity activity) {
        super(activity);
        this.activity = fcMainActivity;
    }

    @Override
    public void onPostExecute(Object result1) {
        // The result must be null or an Exception; any other type fails this cast with
        // ClassCastException.
        Exception result = (Exception) result1;
        // With no host activity, no dialog is dismissed or shown.
        if (hostActivity != null) {
            progressDialog.dismiss();
            if (result == null) {
                TextDialog.TextDialogParams params = new TextDialog.TextDialogParams();
                params.setMessage((CharSequence) ResourceUtils.getStringByName("vokabeltrainer_export_success"));
                new TextDialog().showOfType(hostActivity, params
                                        .setButtons(
                                                CommonDialog.DialogButton.positive(ResourceUtils.getStringByName("vokabeltrainer_export_success_open_vt")),
                                                CommonDialog.DialogButton.negative(ResourceUtils.getStringByName("vokabeltrainer_export_success_stay"))
                                        ),
                                DialogTags.TAG_FLASHCARDS_DIALOG_VOKABELTRAINER_OPEN, null);
            } else {
                result.printStackTrace();
                AppUtils.showErrorDialog(hostActivity, hostActivity.getString(R.string.ivs_error));
            }
        }
        // Runs whether or not a host activity is attached.
        FCMainActivity.setExportTask(activity, (FlashcardAsyncTask) null);
    }
}
