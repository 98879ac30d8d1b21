/*
 * Provides handwriting (pen-reader) input. It counts as enabled only when there is an active
 * dictionary, the pen-reader pack asset is found, and the dictionary's source language has both a
 * PENREADER file in the current product and native support. perform opens the pen reader if that
 * file is installed. Otherwise it deletes any local copy and asks for confirmation;
 * ConfirmDownloadAction then leads to a download whose receiver reports the result.
 */
package app.search.input;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import app.catalog.AppUtils;
import app.catalog2.Product;
import app.catalog2.ProductFile;
import app.common.util.AssetFiles;
import app.common.util.DictionaryUtils;
import app.dictionary.ui.WordFormInfo;
import app.dictionary.ui.WordsFragment;
import app.dictionary.DialogLauncher;
import app.search.mode.InputResult;
import app.search.mode.SearchMode;

import com.cyrilor.PenNative.PenReaderSupportedLangsClass;
import com.torvibex.dictionary.DownloadUtilsDialog;
import com.torvibex.dictionary.LaunchApplication;
import com.evrivo.core.Dictionary;

import java.io.File;
import java.lang.ref.WeakReference;

import downloader.Downloader;

import org.torrinex.dictionaries.R;

public class PenReaderInputHandler implements InputHandler {
    public static WeakReference<Downloader> sInstance;

    public final Activity activity;
    public final WordFormInfo host;
    public final DialogLauncher dictionaryState;

    public PenReaderInputHandler(WordFormInfo host, Activity activity, DialogLauncher state) {
        this.host = host;
        this.activity = activity;
        this.dictionaryState = state;
    }

    /**
     * TextUtils.equals treats two nulls as equal. The first match is returned, and null means the
     * product has no file for that language.
     */
    public static ProductFile findPenReaderLanguage(Product product, String language) {
        for (ProductFile file : product.getFiles(ProductFile.FileType.PENREADER)) {
            if (TextUtils.equals(file.getLanguage(), language)) {

                return file;
            }
        }
        return null;
    }

    public static boolean isPackInstalled(Context context) {
        // The pack counts as installed when AssetFiles.findAssetPath returns a path for this file
        // name.
        return AssetFiles.findAssetPath(context, "", "pprsm.dt") != null;
    }

    /**
     * A file with a folder counts as installed without a disk check. Otherwise the local copy must
     * match the expected size exactly: for example, 999 bytes on disk against 1000 expected is not
     * installed.
     */
    public static boolean isLanguageInstalled(ProductFile file) {
        LaunchApplication app = LaunchApplication.instance;
        if (file == null) return false;
        if (file.getFolder() != null) return true;
        File localFile = new File(app.getFilesDir(), file.getFileName());
        return localFile.exists() && localFile.length() == file.size;
    }

    public static boolean isDictionarySupported(Dictionary dictionary) {
        Product product = LaunchApplication.getCurrentProduct();
        String code = dictionary.getSourceLanguage().isoCode;
        // The product lookup runs first, so the native check is skipped for languages the product
        // lacks.
        if (findPenReaderLanguage(product, code) == null) return false;
        try {
            return isPackInstalled(LaunchApplication.instance) && PenReaderSupportedLangsClass.isLanguageSupported(code);
        } catch (UnsatisfiedLinkError error) {
            return false;
        }
    }

    /**
     * Builds a fresh task on each call; the download receiver uses it to retry.
     */
    public final Runnable createDownloadTask(ProductFile file, File localFile, DownloadUtilsDialog.Receiver receiver) {
        return new PenReaderDownloadTask(this, file, localFile, receiver);
    }

    public final void startDownload(ProductFile file, File localFile) {
        PenReaderDownloadReceiver receiver = new PenReaderDownloadReceiver(this, file, localFile);
        // The receiver keeps the file and target so that a failure can rebuild the same download.
        AppUtils.showDownloadDialog((FragmentActivity) activity, file.url, localFile, file.size, receiver);
    }

    @Override
    public void perform(InputResult results) {
        LaunchApplication app = LaunchApplication.instance;
        Product product = LaunchApplication.getCurrentProduct();
        String code = dictionaryState.getDictionary().getSourceLanguage().isoCode;
        ProductFile file = findPenReaderLanguage(product, code);
        // Does nothing when the product has no pen-reader file for the source language.
        if (file == null) return;
        if (isLanguageInstalled(file)) {
            ((WordsFragment) host).showPenReader();
        } else {
            File localFile = new File(app.getFilesDir(), file.getFileName());
            // Removes any leftover copy, such as one with the wrong size, before the download is
            // offered.
            localFile.delete();
            String msg = app.getString(R.string.download_penreader_confirm);
            AppUtils.showConfirmDialog((FragmentActivity) activity, msg, new ConfirmDownloadAction(this, file, localFile));
        }
        String extras = file.getFolder();
    }

    @Override
    public SearchMode getType() {
        return SearchMode.PENREADER;
    }

    @Override
    public boolean isEnabled() {
        Dictionary dictionary = DictionaryUtils.getActiveDictionary(dictionaryState);
        // Short-circuit order ensures isDictionarySupported never gets a null dictionary.
        return dictionary != null &&
                isPackInstalled(LaunchApplication.instance) &&
                isDictionarySupported(dictionary);
    }
}
