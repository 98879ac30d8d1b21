/*
 * Wraps a native dictionary engine and turns text into entry indexes in it. open creates the
 * JNIEngine on first use, opens a region of a dictionary file, selects list 0 and attaches the
 * dialog launcher, so it must run before any lookup, since every lookup goes through
 * engine.nativeEngine with the engine handle. Both lookup and lookupVariant reach lookupFiltered,
 * which hands the work to tracker when one is set.
 */
package app.engine;

import android.content.Context;
import android.text.TextUtils;

import app.AppSettings;
import app.BrandedArticleRenderer;
import app.dictionary.DialogLauncher;
import app.index.IndexException;
import app.index.IndexInfo;

import com.evrivo.wrappers.engine.JNIEngine;

import java.io.IOException;

public class EngineBase {
	public JNIEngine engine;

	/**
	 * Read once from the AppSettings singleton when the object is built, so later changes to that
	 * setting do not reach an existing instance.
	 */
	public final Hook tracker = AppSettings.getInstance().getEngineHook();
	public final DialogLauncher dataSource;
	public final Context appContext;

	// When set, filtered lookups are delegated to it
	public interface Hook {};

	/**
	 * Closes the native engine but keeps the reference, so a later open reopens the same object
	 * instead of making a new one.
	 */
	public void release() throws IndexException {
		if (engine != null)
			engine.close();
	}	

	public EngineBase(DialogLauncher dataSource, Context appContext) {
		this.dataSource = dataSource;
		this.appContext = appContext;
	}

	public void open(String dictionaryFile, long indexPos, long indexSize) throws Exception {
		if (engine == null) {
			engine = new JNIEngine();
		}
		engine.open(dictionaryFile, indexPos, indexSize);
		engine.selectList(0);
		engine.callbacks.dialogLauncher = dataSource;
	}

	public int lookup(String str) throws IOException {
		return lookupFiltered(str, null, null);
	}

	public final String getWord(int indexEntry) {
		return getWordVariant(indexEntry, 0);
	}

	public final String getWordVariant(int indexEntry, int type) {
		// Maps the logical variant type to the engine's own variant column before reading the
		// word; getWord uses type 0.
		int realIndexEntryVariant = engine.nativeEngine.getRealVariantIndexByTypeVariant(engine.getHandle(), type);
		return engine.nativeEngine.getWordByIndex(engine.getHandle(), indexEntry, realIndexEntryVariant);
	}

	public int lookupFiltered(String str, String transcription, String translation) {
		if (tracker != null)
			return ((BrandedArticleRenderer) tracker).lookup(this, str, transcription, translation);
		if (transcription == null && translation == null)
			return engine.nativeEngine.getSoundIndexByText(engine.getHandle(), str);
		int mostSimilarWord = engine.nativeEngine.getMostSimilarWordByText(engine.getHandle(), str);
		String word = getWord(mostSimilarWord);
		// The closest word counts only if it equals the query ignoring case; otherwise the result
		// is -1.
		if (word == null || engine.nativeEngine.strICmp(str, word, engine.getHandle()) != 0) {
			return -1;
		}
		// Walk entries with the same headword until one matches the requested variants
		while (true) {
			String word_transcription = getWordVariant(mostSimilarWord, 3);
			String word_translation = getWordVariant(mostSimilarWord, 11);
			// An entry matches when it has neither variant, when both match, or when only one
			// exists and it matches; variants are read from types 3 and 11, the transcription
			// compared ignoring case and the translation exactly.
			if (((TextUtils.isEmpty(word_transcription) && TextUtils.isEmpty(word_translation))
					|| (word_translation != null && word_transcription != null
						&& word_translation.equals(translation) && word_transcription.equalsIgnoreCase(transcription))
					|| (TextUtils.isEmpty(word_translation) && word_transcription.equalsIgnoreCase(transcription))
					|| (TextUtils.isEmpty(word_transcription) && word_translation.equals(translation))
			)) {
				return mostSimilarWord;
			}
			mostSimilarWord++;
			// Running past the last entry or onto a different headword ends the walk without a
			// match, and the engine's current index is returned instead.
			if (mostSimilarWord >= engine.getWordCount()) {
				word = getWord(mostSimilarWord - 1);
				break;
			}
			word = getWord(mostSimilarWord);
			if (engine.nativeEngine.strICmp(str, word, engine.getHandle()) != 0) {
				word = getWord(mostSimilarWord - 1);
				break;
			}
		}
		return engine.getCurrentIndex();
	}

	public int lookupVariant(String str, int variant) {
		try {
			int lookup = lookup(str);
			return lookup > -1 ? engine.getWordIndex(lookup, variant) : -1;
		} catch (IOException e) {
			e.printStackTrace();
			return -1;
		}
	}

	public int toWordIndex(int wordIndex, int variant){
		return engine.getWordIndex(wordIndex, variant);
	}

	public boolean hasVariant(int variant){
		int realIndexEntryVariant = engine.nativeEngine.getRealVariantIndexByTypeVariant(engine.getHandle(), variant);
		// A negative real index means the open dictionary has no column for that variant type.
		return realIndexEntryVariant >= 0;
	}

	public IndexInfo newTask() {
		return new AutoCommitTask(this);
	}

}
