/*
 * Supplies grid cells for a list of words, each cell showing a drawable whose resource name is the
 * word itself. A cell is faded unless that word names a file of the current product that is
 * downloaded and passes validation. The constructor computes one availability flag per word in
 * list order. getView only reads those flags by position.
 */
package app.spelling;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import app.catalog.DownloadManager;
import app.catalog2.Product;
import app.catalog2.ProductFile;

import com.torvibex.container.Utils;
import com.torvibex.dictionary.LaunchApplication;

import java.util.ArrayList;

import org.torrinex.dictionaries.R;

public class SpellingAnswerAdapter extends BaseAdapter {

    public final ArrayList<String> words;

    public final Context context;

    public final LayoutInflater inflater;

    /**
     * One flag per word, in the same order as words. Every loop pass adds exactly one entry, so
     * answerStates.get(position) always lines up with words.get(position) as the lists stood at
     * construction.
     */
    public final ArrayList<Boolean> answerStates = new ArrayList();

    public SpellingAnswerAdapter(Context context, ArrayList<String> words) {
        this.context = context;
        this.words = words;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        Product product;
        ProductFile productFile;
        for (int i = 0; i < this.words.size(); i++) {
            // A word with no matching product file gets false without a status check.
            productFile = Product.findFileByName(LaunchApplication.getCurrentProduct(), words.get(i));
            if (productFile != null) {
                product = LaunchApplication.getCurrentProduct();
                boolean dictExsist = false;
                final DownloadManager.DownloadStatus status = DownloadManager.getInstance().getStatus(product, productFile) ;
                // Status ASSETS, and any status other than DOWNLOADED, leaves dictExsist false.
                // Only a downloaded file whose location validates counts as available.
                if (status != DownloadManager.DownloadStatus.ASSETS) {

                    if (status == DownloadManager.DownloadStatus.DOWNLOADED) {
                        final app.catalog.DownloadLocation zipLocation = DownloadManager.getInstance().getDownloadLocation(productFile);
                        dictExsist = Utils.validateDictionary(productFile, zipLocation, null, null);
                    }
                }
                answerStates.add(dictExsist);
            }else {
                answerStates.add(false);
            }
        }
    }

    @Override
    public int getCount() {
        return words.size();
    }

    @Override
    public Object getItem(int position) {
        return words.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // A new cell is inflated on every call and the passed-in convertView is ignored, so no
        // state from an earlier row carries over.
        convertView = inflater.inflate(R.layout.cellgridspell, parent, false);

        ImageView image = (ImageView) convertView.findViewById(R.id.langicon);
        // Format "%s" leaves the word unchanged, so the lookup uses the word as the drawable name.
        // getIdentifier returns 0 when no such drawable exists, which keeps the inflated image.
        String imageName = String.format("%s", words.get(position));
        int iconResId = context.getResources().getIdentifier(imageName, "drawable",
                                                             context.getPackageName());
        if (iconResId > 0) {
            image.setImageResource(iconResId);
        }
        // Available words draw fully opaque, the rest at 30% opacity.
        convertView.setAlpha(answerStates.get(position)?1.0f:0.3f);
        return convertView;
    }
}
