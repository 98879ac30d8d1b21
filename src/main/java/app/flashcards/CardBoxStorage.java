package app.flashcards;

import app.catalog.AppUtils;
import app.catalog2.Product;

import com.torvibex.dictionary.LaunchApplication;

import java.io.File;

import org.json.JSONObject;

/**
 * The card boxes of a product, kept as a JSON file per product ({"product": id, "mCardBoxes":
 * [...]}): the REGULAR file holds the boxes in use, the UNAVAILABLE file the boxes whose entries the
 * product's current base lacks (they come back when the base changes). A save is announced to the
 * app's other processes with BROADCAST_ACTION.
 */
public class CardBoxStorage {

    public enum LoadMode {
        REGULAR,
        UNAVAILABLE
    }

    public static final String BROADCAST_ACTION = "org.torrinex.dictionaries.FLASHCARDS_SAVED";

    public static File getFile(Product product, LoadMode mode) {
        final File dir = new File(LaunchApplication.instance.getFilesDir(), "flashcards");
        return new File(dir, product.productId + (mode == LoadMode.UNAVAILABLE ? "_unavailable" : "") + ".json");
    }

    /** the stored JSON, or an empty object when there is none or it can't be read */
    public static JSONObject loadJson(Product product, LoadMode mode) {
        final File file = getFile(product, mode);
        if (file.isFile()) {
            try {
                return new JSONObject(AppUtils.readFileToString(file));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return new JSONObject();
    }

    public static void save(JSONObject json, Product product, LoadMode mode) {
        final File file = getFile(product, mode);
        file.getParentFile().mkdirs();
        new ProcessBroadcastTask(json.toString(), file.getPath()).run();
    }
}
