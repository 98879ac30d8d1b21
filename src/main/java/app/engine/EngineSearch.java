/*
 * Pairs a sound engine with a second dictionary engine: engine, opened by the base class, checks
 * for or plays sound, while engine2 opens the current product's main file and supplies the word
 * list. open picks one list in engine2 and records two of its variant columns, startIndex for
 * matching the query and endIndex for the text given to the sound engine. lookup, lookupVariant
 * and toWordIndex return -1 whenever an engine they need is null, which is also the state after
 * open finds no suitable list or fails.
 */
package app.engine;

import android.content.Context;

import app.catalog2.ProductFile;
import app.common.util.AppUtils;
import app.dictionary.DialogLauncher;
import app.index.IndexException;
import app.translation.TranslationPair;

import com.torvibex.dictionary.LaunchApplication;
import com.evrivo.wrappers.engine.JNIEngine;

import java.io.File;

public class EngineSearch extends EngineBase {

    public int startIndex;
    public int endIndex;
    public JNIEngine engine2 = null;

    public EngineSearch(DialogLauncher dataSource, Context appContext) {
        super(dataSource, appContext);
    }

    @Override
    public int lookup(String str) {
        if (engine2 == null)
            return -1;
        if (engine == null)
            return -1;
        int indexEntry = engine2.nativeEngine.getMostSimilarWordByText(engine2.getHandle(), str);
        if (indexEntry < 0) {
            return -1;
        }
        // The closest entry is kept only if its startIndex text compares equal to the query and
        // its endIndex text has sound in engine; the index returned belongs to engine2's list.
        String indexEntryText = engine2.getWord(indexEntry, startIndex);
        if (engine2.compare(indexEntryText, str) != 0)
            return -1;
        indexEntryText = engine2.getWord(indexEntry, endIndex);
        boolean hasSound = engine.nativeEngine.IsWordHasSound(engine.getHandle(), indexEntryText);
        if (!hasSound)
            return -1;
        return indexEntry;
    }

    @Override
    public int lookupVariant(String str, int variant) {
        if (variant != 0)
            return -1;
        if (engine == null)
            return -1;
        // Plays the sound for the text directly, so success is reported as 1 rather than as an
        // entry index; only variant 0 is served.
        boolean hasSound = engine.nativeEngine.PlaySoundByText(engine.getHandle(), str);
        if (!hasSound)
            return -1;

        return 1;
    }

    @Override
    public void release() throws IndexException {
        super.release();
        if (engine2 != null) {
            engine2.close();
            engine2 = null;
        }
    }

    @Override
    public void open(String dictionaryFile, long indexPos, long indexSize) throws Exception {
        super.open(dictionaryFile, indexPos, indexSize);
        int lisEntry = engine.getCurrentList();
        // The header value read here is the index type that the chosen engine2 list must share.
        int indexType = JNIEngine.getNativeEngine(engine).getListHeaderInt(engine.getHandle(), lisEntry, 10);
        JNIEngine.AlphabetType alphabetType = JNIEngine.AlphabetType.EAlphabet_Chin_Hierogliph;
        // Any engine2 left from an earlier open is closed before a new one is made.
        if (engine2 != null) {
            engine2.close();
            engine2 = null;
        }
        try {
            ProductFile product = LaunchApplication.getCurrentProduct().getMainFile();
            // When the main file is packed in the APK assets it is read at its stored offset and
            // size; otherwise the whole file at LaunchApplication.baseFile is opened.
            if (ProductFile.existsInAssets(appContext, product)) {
                engine2 = new JNIEngine();
                engine2.open(AppUtils.getApkPath(appContext), ProductFile.getStartOffset(appContext, product), ProductFile.getFileSize(appContext, product));
            } else {
                File dxpFile = new File(LaunchApplication.baseFile);
                engine2 = new JNIEngine();
                engine2.open(dxpFile.getAbsolutePath(), 0L, 0L);
            }

            // Find the dictionary list with the same alphabet and index type
            int count = engine2.getListCount();
            int i = 0;
            for (; i < count; i++) {
                TranslationPair lId = engine2.getListInfo(i);
                if (lId.getListType() == JNIEngine.eWordListType.DICTIONARY) {
                    int atype = engine2.nativeEngine.getAlphabetType(engine2.getHandle(), i);
                    if ((JNIEngine.AlphabetType.fromInt(atype) == alphabetType)
                            && (lId.getIndexType() == indexType)) {
                        engine2.selectList(i);
                        startIndex = engine2.getVariantIndex(0);
                        endIndex = engine2.getVariantIndex(1);
                        // A list lacking either variant column is skipped and the search goes on;
                        // a break leaves i below count, which marks success.
                        if (startIndex < 0 || endIndex < 0)
                            continue;
                        else
                            break;
                    }
                }
            }
            // With no usable list, engine2 is closed and cleared, so every search method here
            // returns -1.
            if (i >= count) {
                engine2.close();
                engine2 = null;
            }
        } catch (Exception e) {
            // Any failure while opening leaves engine2 null instead of propagating, while engine
            // stays open.
            engine2 = null;
        }
        if (engine2 != null)
            engine2.callbacks.dialogLauncher = dataSource;
    }

    @Override
    public int toWordIndex(int wordIndex, int variant) {
        if (variant != 0)
            return -1;
        if (engine2 == null)
            return -1;
        if (engine == null)
            return -1;
        // Reads the endIndex text for the entry and keeps the same index only if engine contains
        // that word.
        String word = engine2.nativeEngine.getWordByIndex(engine2.getHandle(), wordIndex, endIndex);
        if (!engine.containsWord(word))
            return -1;

        return wordIndex;
    }

}
