/*
 * Turns the outcome Intent built by ImportTask into feedback for the user. Error results go to
 * ImportManager.handleError and cancellations show nothing. A result carrying a product id either
 * opens a dialog for that product or, when the id is null, clears the session and shows the
 * source's success message as a toast. Every path ends with notifyImportDone.
 */
package dictionary.importer;

import android.content.Intent;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import app.catalog2.Product;
import app.catalog2.ProductCatalog;
import app.dialog.CommonDialog;
import app.dialog.DialogTags;
import app.dialog.ProductListDialog;

import com.torvibex.dictionary.LaunchApplication;

import org.torrinex.dictionaries.R;

public class ImportResultHandler implements ImportCallback {

	public final ImportManager manager;
	public final FragmentActivity activity;

	public ImportResultHandler(ImportManager manager, FragmentActivity activity) {
		this.manager = manager;
		this.activity = activity;
	}

	public void onImportResult(Intent intent) {
		if (intent.hasExtra("exceptionWas")) {
			final String errorName = intent.getStringExtra("error_import_async_task");
			manager.handleError(activity, errorName);
		} else if (!intent.hasExtra("canceled")) {
			// A successful task always puts productIdInFile, possibly null, so every success
			// enters this branch.
			if (intent.hasExtra("productIdInFile")) {
				final String productId = intent.getStringExtra("productIdInFile");
				// A non-null id leads to a dialog listing the catalog entry with that id, with
				// only an OK button. The session is cleared first.
				if (productId != null) {
					boolean debug = LaunchApplication.debug;
					manager.source.clearSession();
					final FragmentActivity attachTo = activity;
					Product product = ProductCatalog.getInstance().findProduct(productId);
					final ProductListDialog.ProductArgs args = new ProductListDialog.ProductArgs();
					args.setProducts(new Product[]{product});
					args.messageResId = R.string.flashcard_wrong_product_import_body;
					args.setTitleRes(R.string.flashcard_wrong_product_import_title);
					final ProductListDialog.ProductArgs dialogArgs = (ProductListDialog.ProductArgs) args
							.setButtons(new CommonDialog.DialogButton[]{CommonDialog.DialogButton.OK});

					new ProductListDialog()
							.showOfType(
									attachTo,
									dialogArgs,
									DialogTags.TAG_FLASHCARDS_DIALOG_WRONG_PRODUCT_IN_IMPORT,
									null
							);
				} else {
					boolean debug = LaunchApplication.debug;
					manager.source.clearSession();
					Toast.makeText(activity, manager.source.getSuccessMessage(), Toast.LENGTH_LONG).show();
				}
			}
		}
		manager.notifyImportDone(activity);
	}
}
