package app.core.catalog.product;

import java.util.HashSet;
import java.util.Set;

/**
 * The languages (ISO codes) the spelling game has word lists for; an article's word can go to the
 * spelling list only in these. The catalog adds the language of each game file it lists.
 */
public class SpellingLanguages {
	public static final Set<String> languages = new HashSet<>();
}
