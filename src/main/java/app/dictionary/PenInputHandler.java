/*
 * Answers the IPenreaderInput callbacks using the host's dictionary: which pen reader base to load
 * for the source language, whether a prefix continues into dictionary words, and what to do when
 * the direction is switched. Touch releases are replayed to the host fragment's selection view.
 * matchPrefix records each prefix in pendingWords, and the next call after informListBegsEnd
 * empties that list.
 */
package app.dictionary;

import android.content.Context;
import android.view.MotionEvent;

import app.catalog2.Product;
import app.catalog2.ProductFile;
import app.common.util.DictionaryUtils;
import app.dictionary.ui.DictionarySource;
import app.dictionary.ui.WordsFragment;
import app.search.input.PenReaderInputHandler;

import com.cyrilor.PenNative.IPenreaderInput;
import com.cyrilor.PenNative.PenReaderDictData;
import com.torvibex.dictionary.LaunchApplication;
import com.evrivo.core.Dictionary;

import java.util.LinkedList;
import java.util.List;

public class PenInputHandler implements IPenreaderInput {

	public final List<String> pendingWords = new LinkedList<String>();
	public volatile boolean resetPending = false;
	public final Dictionary dictionary;
	public final DictionarySource host;

	public PenInputHandler(Context context, DictionarySource host) {
		this.host = host;
		dictionary = host.getDictionary();
	}

	@Override
	public PenReaderDictData getPenReaderDictData() {
		final Product product = LaunchApplication.getCurrentProduct();
		// Returns null when the product has no pen reader file for the source language; the flag
		// passed says whether the file has a folder.
		ProductFile baseFile = PenReaderInputHandler.findPenReaderLanguage(product, dictionary.getDirection().source.isoCode);
		return baseFile == null ? null
				: new PenReaderDictData(baseFile.getFileName(), baseFile.getFolder() != null);
	}

	@Override
	public String getLanguageIsoCode() {
		// Reads the host's current dictionary, not the one captured at construction.
		return host.getDictionary().getDirection().source.isoCode;
	}

	@Override
	public void callPenReaderSettings() {
	}

	@Override
	public void dispatchTouchEvent(MotionEvent event) {
		// Only ACTION_UP is handled. A down event stamped 1000 ms before the release is dispatched
		// first, so the view sees a press held for one second, and then the real up event follows.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			MotionEvent hold = MotionEvent.obtain(
					event.getDownTime() -1500,
					event.getEventTime() -1000,
					MotionEvent.ACTION_DOWN,
					event.getX(),
					event.getY(),
					event.getPressure(),
					event.getSize(),
					event.getMetaState(),
					event.getXPrecision(),
					event.getYPrecision(),
					event.getDeviceId(),
					event.getEdgeFlags()
			);

			host.fragment.selectionHelper.view.dispatchTouchEvent(hold);
			hold.recycle();
			host.fragment.selectionHelper.view.dispatchTouchEvent(event);
		}
	}

	@Override
	public int hasWord(String word) {
		return 0;
	}

	public enum ContinuationResult {
		NO_CONTINUATION,
		CONTINUATION_AND_SO_ON,
		CONTINUATION_BUT_LAST,
		UNKNOWN_YET;
	}

	public final synchronized ContinuationResult matchPrefix(String prefix, boolean isSmth) {
		// The prefix is added before the reset check, so after informListBegsEnd the list ends up
		// empty, this prefix included.
		pendingWords.add(prefix);
		if (resetPending) {
			resetPending = false;
			pendingWords.clear();
		}

		try {
			// Only two results come back, continuation or none; an exception also gives
			// NO_CONTINUATION.
			final int index = dictionary.findWord(prefix);
			return dictionary.hasContinuation(dictionary.getWordItem(index), prefix)
					? ContinuationResult.CONTINUATION_AND_SO_ON
							: ContinuationResult.NO_CONTINUATION;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ContinuationResult.NO_CONTINUATION;
	}

    @Override
    public int hasWordsStartingWith(String word, boolean isSmth) {

		switch (matchPrefix(word, isSmth)) {
		    case NO_CONTINUATION: return 0;
            case CONTINUATION_AND_SO_ON: return 1;
            case CONTINUATION_BUT_LAST: return 2;
            default: return 255;
        }
    }

    @Override
	public void informListBegsEnd() {
		resetPending = true;
	}

	@Override
	public void informPenReaderTranslateDirectionChanged() {
		final DictionarySource ds = host;
		Dictionary dictionary = ds.getDictionary();
		dictionary.switchDirection();
		
		// After the direction switch, the word list matching the new direction is selected when
		// one exists; the query is rerun with the trimmed input only if the fragment switched.
		final int index = DictionaryUtils.findMatchingDictionary(
                dictionary,
                dictionary.getDirectionIndex(),
                null
        );
		if (index >= 0) {
            dictionary.selectWordList(index);
        }
		if (WordsFragment.switchDictionaryAt(ds.fragment, dictionary.getDirectionIndex())) {
			ds.fragment.onQueryChanged(ds.fragment.inputField.getText().toString().trim(), false);
		}
	}

}
