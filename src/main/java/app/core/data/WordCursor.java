package app.core.data;

import com.evrivo.core.Dictionary;

import java.util.Arrays;

/**
 * Where a dictionary stands: its current list and the path of levels opened in it. Its text names
 * both, e.g. "list 2 path [4, 1]".
 */
public class WordCursor {
    public final int listIndex;
    public final Integer[] path;

    public WordCursor(Dictionary dictionary) {
        this.listIndex = dictionary.getCurrentListIndex();
        this.path = dictionary.getPath().toArray(new Integer[0]);
    }

    @Override
    public String toString() {
        return "list " + listIndex + " path " + Arrays.toString(path);
    }
}
