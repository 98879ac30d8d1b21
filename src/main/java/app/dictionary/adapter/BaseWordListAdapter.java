package app.dictionary.adapter;

import com.torvibex.ActionBarActivity;
import com.evrivo.core.Dictionary;

/**
 * A word list adapter over one list of a dictionary: listIndex names the list the rows come from,
 * dictionaryId the dictionary, so that a holder of the adapter can open them again.
 */
public abstract class BaseWordListAdapter extends DictionaryItemAdapter {
    public final int listIndex;
    public final int dictionaryId;

    public BaseWordListAdapter(ActionBarActivity activity, Dictionary dictionary, int listIndex) {
        super(activity, dictionary);
        this.listIndex = listIndex;
        this.dictionaryId = dictionary.getId();
    }

    public BaseWordListAdapter(ActionBarActivity activity, Dictionary dictionary, int listIndex, int dictionaryId) {
        super(activity, dictionary);
        this.listIndex = listIndex;
        this.dictionaryId = dictionaryId;
    }
}
