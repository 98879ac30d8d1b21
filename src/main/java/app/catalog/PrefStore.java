/*
 * Names each shared-preferences file by a short file name and opens it. Multi-process mode is used
 * when the global multiProcess switch is set or the caller forces it; private mode otherwise.
 * prefs() opens a constant's file through the application instance.
 */
package app.catalog;

import android.content.Context;
import android.content.SharedPreferences;

import com.torvibex.dictionary.LaunchApplication;

public enum PrefStore {
    BuyState("bs"), ProductState("ps"), Bases("b"), Catalog("c")
    , Flashcards("f"), HideBlocks("hb"), HistoryFavorites("hf")
    , Themes("t"), Spelling("s")
    , Launch("l"), Filter("fi"), FirstUse("fu")
    , SerialExpNotifier("sen"), QuizBaseVersion("qvb")
    ;

    /**
     * Read on each open, so changing it affects only opens made afterwards.
     */
    public static boolean multiProcess;
    public static boolean initialized;
    public final String fileName;

    PrefStore(final String fileName) {
        this.fileName = fileName;
    }

    public static SharedPreferences open(final Context context, final PrefStore file) {
        return open(context, file, false);
    }
    public static SharedPreferences open(final Context context, final PrefStore file, final boolean forceMultiProcess) {
        int mode = forceMultiProcess || multiProcess ? Context.MODE_MULTI_PROCESS : Context.MODE_PRIVATE;
        return context.getSharedPreferences(file.fileName, mode);
    }
    public SharedPreferences prefs() {
        return open(LaunchApplication.instance, this);
    }
}
