package app.dict.article;

import app.dictionary.Direction;

import com.evrivo.core.WordItem;

/**
 * Whether a headword of a language without word-form rules shows its word-form buttons: where the
 * morphology of its direction's language knows the word, as the item carries it (hasMorphology,
 * set from the dictionary's morphology when the item is made). A word the session has no direction
 * for shows none.
 */
public class WordVisibility {

	public static boolean isVisible(Direction direction, WordItem item) {
		return direction != null && item.hasMorphology();
	}
}
