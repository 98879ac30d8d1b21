/*
 * Receives the outcome of a pen-reader language download. Success shows a message dialog whose OK
 * button opens the pen reader. Failure shows a retry dialog whose task reuses the same file,
 * target and this receiver, so repeated failures come back here.
 */
package app.search.input;

import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import app.catalog.AppUtils;
import app.catalog2.ProductFile;
import app.common.util.ResourceUtils;

import com.torvibex.dictionary.DownloadUtilsDialog;

import java.io.File;

import org.torrinex.dictionaries.R;

public class PenReaderDownloadReceiver extends DownloadUtilsDialog.Receiver {

    public final ProductFile item;
    public final File file;
    public final PenReaderInputHandler owner;

    public PenReaderDownloadReceiver(final PenReaderInputHandler owner, ProductFile item, File file) {
        this.owner = owner;
        this.item = item;
        this.file = file;
    }

    @Override
    public void onSuccess(String product) {
        String msg = ResourceUtils.getStringById(R.string.download_penreader_success);
        String ok = ResourceUtils.getStringById(R.string.ok);
        AppUtils.showMessageDialog((FragmentActivity) owner.activity, null, msg, true, ok, new DownloadOkAction(this));
    }

    @Override
    public void onFailure(String message) {
        // A null or empty failure message is replaced by the network-unavailable text.
        if (TextUtils.isEmpty(message)) {
            message = ResourceUtils.getStringById(R.string.cant_start_download_network_unavailable);
        }
        AppUtils.showRetryDialog((FragmentActivity) owner.activity, owner.createDownloadTask(item, file, this), message);
    }
}
