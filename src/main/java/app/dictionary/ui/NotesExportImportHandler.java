/*
 * Moves the notes table to and from JSON through the ExportSource contract. buildExportJson writes
 * every stored note under the current product's id. parseProductId checks a file's product and,
 * when it is the current one, saves the file's notes into the table. showProgress and onImportDone
 * share dialogHolder, so the dialog shown by the first is the one the second dismisses.
 */
package app.dictionary.ui;

import android.app.Dialog;

import androidx.fragment.app.FragmentActivity;

import app.catalog.AppUtils;
import app.catalog2.ProductCatalog;
import app.common.util.ResourceUtils;
import app.storage.Note;
import app.storage.NotesDao;
import core.dialog.DialogHolder;
import dictionary.importer.ExportSource;

import com.torvibex.dictionary.LaunchApplication;
import com.torvibex.dictionary.NotesActivity;

import java.sql.SQLException;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.torrinex.dictionaries.R;

/**
 * ExportSource for the notes of the current product: {"product": id, "notes": [{"list", "index",
 * "global", "word", "text", "modified"}]}. A note read back replaces the one its entry has.
 */
public class NotesExportImportHandler implements ExportSource {

    /**
     * Holds the progress dialog from showProgress until onImportDone dismisses it and clears it.
     */
    public final DialogHolder dialogHolder = new DialogHolder();

    @Override
    public String getFilePrefix() {
        return "notes_";
    }

    @Override
    public String getExportAction() {
        return "EXPORT_NOTES_ACTION";
    }

    @Override
    public String getImportAction() {
        return "IMPORT_NOTES_ACTION";
    }

    @Override
    public String getSuccessMessage() {
        return ResourceUtils.getStringById(R.string.notes_import_is_done);
    }

    @Override
    public String getWrongFormatMessage() {
        return ResourceUtils.getStringById(R.string.notes_import_file_wrong);
    }

    @Override
    public String getIoErrorMessage() {
        return ResourceUtils.getStringById(R.string.flashcard_problem_with_import_file);
    }

    /**
     * Opens the notes DAO through the application instance, so it needs no activity.
     */
    static NotesDao notes() throws SQLException {
        return AppUtils.getNotesDbHelper(LaunchApplication.instance).getDao();
    }

    @Override
    public JSONObject buildExportJson() {
        final JSONObject json = new JSONObject();
        try {
            json.put("product", LaunchApplication.getCurrentProduct().productId);
            final JSONArray array = new JSONArray();
            // Each note becomes one object. A failure in the query or in put stops the work, and
            // the json is returned with whatever was put so far, possibly without "notes".
            for (Note note : notes().queryForAll()) {
                array.put(new JSONObject().put("list", note.listIndex).put("index", note.wordIndex)
                        .put("global", note.globalIndex).put("word", note.word).put("text", note.text)
                        .put("modified", note.modified));
            }
            json.put("notes", array);
        } catch (JSONException | SQLException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * A file without a product is no notes file; one of a product the catalog doesn't know is of
     * another app ("error_another_container"); one of another product gives that product's id.
     */
    @Override
    public String parseProductId(JSONObject json) throws JSONException {
        // With null as the fallback, a missing "product" key yields null, which the next check
        // turns into an error.
        final String productId = json.optString("product", null);
        if (productId == null) {
            throw new JSONException("no product");
        }
        // A file of another known product is not imported here; its id is returned to the caller
        // instead.
        if (!productId.equals(LaunchApplication.getCurrentProduct().productId)) {
            if (ProductCatalog.getInstance().findProduct(productId) == null) {
                throw new JSONException("error_another_container");
            }
            return productId;
        }
        // A missing or malformed "notes" array throws before any note is saved.
        final JSONArray array = json.getJSONArray("notes");
        try {
            final NotesDao notes = notes();
            // one change for the whole file: the notes list reloads once
            notes.callBatchTasks(new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    for (int i = 0; i < array.length(); i++) {
                        final JSONObject note = array.getJSONObject(i);
                        // Each note is saved by list and index. A missing "global" gives -1, a
                        // missing word or text gives optString's default, and "modified" is not
                        // read.
                        notes.save(note.getInt("list"), note.getInt("index"), note.optInt("global", -1),
                                note.optString("word"), note.optString("text"));
                    }
                    return null;
                }
            });
        } catch (Exception e) {
            // Any failure inside the batch, including a JSON error in a single entry, is rethrown
            // as a JSONException carrying the original exception's text.
            throw new JSONException(e.toString());
        }
        // Returning null marks a file of the current product whose notes were saved.
        return null;
    }

    @Override
    public void showProgress(FragmentActivity activity) {
        dialogHolder.show(activity);
    }

    @Override
    public void onImportDone(FragmentActivity activity) {
        // The list is reloaded only when the import ran on the notes screen and that screen's
        // adapter exists.
        if (activity instanceof NotesActivity && ((NotesActivity) activity).notesAdapter != null) {
            ((NotesActivity) activity).reloadNotes();
        }
        final Dialog dialog = dialogHolder.dialog;
        if (dialog != null) {
            dialog.dismiss();
            dialogHolder.dialog = null;
        }
    }
}
