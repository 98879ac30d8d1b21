/*
 * Binds the download buttons of a product screen to the product's picture and sound files.
 * createButtons fetches both lists, fills the fixed button slots in order and hides the slots left
 * without a file. It returns one holder per file, with picture files first.
 */
package app.store.ui;

import android.view.View;

import app.AppSettings;
import app.catalog2.Product;
import app.catalog2.ProductFile;

import com.evrivo.widget.DownloadButton;

import java.util.List;

import org.torrinex.dictionaries.R;

public class DownloadButtonHolder {
    public final DownloadButton button;

    /**
     * Clears the button's displayed parts and attaches the file. It then registers an appear
     * callback that receives this holder and the root view.
     */
    public DownloadButtonHolder(View rootView, DownloadButton button, ProductFile component) {
        this.button = button;
        button.hideAll();
        button.setComponent(component);
        button.setOnAppearCallback(new AppearCallback(this, rootView));
    }

    public static DownloadButtonHolder[] createButtons(Product product, View rootView) {
        AppSettings settings = AppSettings.getInstance();
        // Sound files pass through the settings filter; picture files are used as returned.
        List<ProductFile> soundComponents = settings.filterFiles(
                product.getFiles(false, new ProductFile.FileType[]{ProductFile.FileType.SOUND}));
        final int[] soundButtons = new int[]{
                R.id.sound1, R.id.sound2, R.id.sound3, R.id.sound4
        };

        List<ProductFile> imageFiles = product.getFiles(false, new ProductFile.FileType[]{ProductFile.FileType.PICT});
        final int[] imageButtons = new int[]{
                R.id.pict1,
        };
        int size = imageFiles.size();
        // Picture holders fill indices 0 to size-1, and sound holders follow from index size.
        DownloadButtonHolder[] result = new DownloadButtonHolder[soundComponents.size() + size];
        int i = 0;
        for (; i < imageFiles.size(); i++) {
            result[i] = new DownloadButtonHolder(rootView, ((DownloadButton) rootView
                    .findViewById(imageButtons[i])), imageFiles.get(i));
        }
        // i continues from the picture file count, so only the unused picture slots are hidden.
        for (; i < imageButtons.length; i++) {
            rootView.findViewById(imageButtons[i]).setVisibility(View.GONE);
        }
        for (i = 0; i < soundComponents.size(); i++) {
            result[imageFiles.size() + i] = new DownloadButtonHolder(rootView,
                    ((DownloadButton) rootView.findViewById(soundButtons[i])), soundComponents.get(i));
        }
        // i now equals the sound file count, so with two sounds the loop hides sound3 and sound4.
        for (; i < soundButtons.length; i++) {
            rootView.findViewById(soundButtons[i]).setVisibility(View.GONE);
        }
        return result;
    }

}
