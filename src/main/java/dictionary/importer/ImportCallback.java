package dictionary.importer;

import android.content.Intent;

/**
 * Hears how an import ended (ImportTask): "exceptionWas" with the error's code
 * "error_import_async_task", "canceled", or "productIdInFile" (null when the file was imported).
 */
public interface ImportCallback {
    void onImportResult(Intent result);
}
