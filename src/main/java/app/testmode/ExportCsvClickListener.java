/*
 * Writes the current dictionary's word table to CSV files on the first storage volume, one file
 * per translation pair, as a test-mode preference action. It refuses unless the current product is
 * bought (IN_APP) and its sound base is present. Before the loop it saves the dictionary's current
 * list index and navigation path. Afterwards it reselects, resets and restores them, then
 * refreshes the TestModePrefs screen.
 */
package app.testmode;

import android.preference.Preference;
import android.widget.Toast;

import app.catalog.DictionaryRef;
import app.catalog.StorageVolumes;
import app.catalog2.Product;
import app.common.util.DictionaryUtils;
import app.dictionary.Language;

import com.torvibex.dictionary.LaunchApplication;
import com.torvibex.dictionary.fragment.TestModePrefs;
import com.evrivo.core.Dictionary;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.LinkedList;

public class ExportCsvClickListener implements Preference.OnPreferenceClickListener {
    public final TestModePrefs prefs;

    public ExportCsvClickListener(TestModePrefs prefs) {
        this.prefs = prefs;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        Dictionary dictionary = LaunchApplication.instance.getDictionaryHolder().getDictionary();
        Product product = LaunchApplication.getCurrentProduct();
        if (DictionaryRef.forProduct(product) != DictionaryRef.IN_APP) {
            Toast.makeText(preference.getContext(), "Product is not bought.", Toast.LENGTH_LONG).show();
            return true;
        }
        if (product.isSoundBaseMissing()) {
            Toast.makeText(preference.getContext(), "Download sound base.", Toast.LENGTH_LONG).show();
            return true;
        }
        // The list index and path are captured before export so the dictionary can be put back to
        // the same view when the loop ends.
        int storedPairIndex = dictionary.getCurrentListIndex();
        LinkedList<Integer> linkedList = dictionary.getPath();
        // One CSV file per translation pair on the first storage volume
        for (Integer pairId : dictionary.getPairList().getPairIds()) {
            int extId = pairId;
            try {
                // The file name joins the volume path, "/", intToString of the dictionary id, "-",
                // the dictionary name, "_", the source language cellCount, "-", the target
                // language cellCount and ".csv".
                PrintWriter filePrinter = new PrintWriter(new OutputStreamWriter(new FileOutputStream(
                        ((StorageVolumes.StorageVolume) StorageVolumes.getAllVolumes((String) null).getFirst()).path +
                                "/" + DictionaryUtils.intToString(dictionary.getId()) + "-" + dictionary.name + "_" +
                                Language.fromCode(DictionaryUtils.reverseBytes(dictionary.getTranslationPair(extId).getSourceLanguage())).cellCount + "-" +
                                Language.fromCode(DictionaryUtils.reverseBytes(dictionary.getTranslationPair(extId).getTargetLanguage())).cellCount + ".csv")));
                // Each row holds every column's text for word j, each followed by ";", then 1 if
                // that pair's word item has a link index other than -1, else 0; for example,
                // columns cat and Katze with a link give cat;Katze;1;
                for (int j = 0; j < dictionary.getWordCount(); j++) {
                    for (int k = 0; k < dictionary.getColumnCount(false); k++) {
                        filePrinter.append(dictionary.getWordTable().getText(j, k)).append(";");
                    }
                    filePrinter.append(dictionary.getWordItem(extId, j, true).getLinkIndex() != -1 ? "1" : "0").append(";");
                    filePrinter.println();
                }
                filePrinter.close();
            } catch (FileNotFoundException e) {
                // A file that cannot be opened only skips this pair; the loop goes on with the
                // next pair id.
                e.printStackTrace();
                Toast.makeText(preference.getContext(), "Error save file.", Toast.LENGTH_LONG).show();
            }
        }
        Toast.makeText(preference.getContext(), "Complete.", Toast.LENGTH_LONG).show();
        // Restoring in this order reselects the saved list, resets it and then reapplies the saved
        // path before the preference screen is refreshed.
        dictionary.selectWordList(storedPairIndex);
        dictionary.resetList();
        dictionary.restorePath(linkedList);
        TestModePrefs.refresh(prefs);
        return true;
    }
}
