package app.engine.article;

import android.util.Pair;

import com.evrivo.core.WordItem;

/**
 * A marked selection in an article: the words it starts and ends at and its character range.
 */
public class Selection {
	public final Pair<WordItem, WordItem> words;
	public final Pair<Integer, Integer> range;

	public Selection(Pair<WordItem, WordItem> words, Pair<Integer, Integer> range) {
		this.words = words;
		this.range = range;
	}
}
