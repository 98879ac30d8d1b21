package dictionary.importer;

import androidx.fragment.app.FragmentActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What ImportManager exports and imports (the flashcards, the notes): the JSON of all of it and the
 * file name's prefix, the reading back of such JSON, the screen's progress and its update once an
 * import is done, and the messages of the import's outcome.
 */
public interface ExportSource {

    String getFilePrefix();

    String getExportAction();

    String getImportAction();

    String getSuccessMessage();

    String getWrongFormatMessage();

    String getIoErrorMessage();

    JSONObject buildExportJson();

    /**
     * Imports the JSON of a file: null when it was imported, or the id of the other product it
     * belongs to. A JSONException tells a file that isn't of this kind (its message
     * "error_another_container": of another app).
     */
    String parseProductId(JSONObject json) throws JSONException;

    /** An import has begun: the screen shows that it is busy. */
    void showProgress(FragmentActivity activity);

    /** An import has ended (done, failed or cancelled): the screen shows what there is now. */
    void onImportDone(FragmentActivity activity);

    /** An export was handed on to be shared; nothing to do for a source that keeps no record of it. */
    default void markExported() {
    }

    /** The import's outcome is about to be told; nothing to do for a source that keeps no state of it. */
    default void clearSession() {
    }
}
