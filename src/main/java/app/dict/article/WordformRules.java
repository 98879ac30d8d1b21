package app.dict.article;

import android.content.Context;

import app.dictionary.Language;

import com.evrivo.core.WordItem;
import com.torvibex.dictionary.LaunchApplication;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * The word-form rules of the publisher's dictionaries: per source language, which headwords show
 * their word-form buttons. They are read once from the assets file wordform_rules.txt: a line per
 * language, its ISO code, a tab and a regular expression; a headword of that language matches when
 * its word matches the expression as a whole. A language without a line has no rules (the config
 * then asks WordVisibility). Lines starting with '#' are comments.
 */
public class WordformRules {

	public static final String FILE = "wordform_rules.txt";

	static WordformRules instance;

	public final Map<Language, Pattern> rules = new HashMap<>();

	public static synchronized WordformRules getInstance() {
		if (instance == null) {
			instance = new WordformRules(LaunchApplication.instance);
		}
		return instance;
	}

	WordformRules(Context context) {
		final String text;
		try {
			text = app.catalog.AppUtils.readStream(context.getAssets().open(FILE));
		} catch (IOException e) {
			throw new IllegalStateException("the word-form rules " + FILE + " ship with the app", e);
		}
		for (String line : text.split("\n")) {
			final int tab = line.indexOf('\t');
			if (!line.startsWith("#") && tab > 0) {
				rules.put(Language.fromCode(line.substring(0, tab).trim()), Pattern.compile(line.substring(tab + 1).trim()));
			}
		}
	}

	public boolean hasRules(Language language) {
		return rules.containsKey(language);
	}

	/** the item's headword matches the rule of its source language */
	public boolean matches(WordItem item) {
		final Pattern rule = rules.get(item.getDirection().source);
		return rule != null && item.getWord() != null && rule.matcher(item.getWord()).matches();
	}
}
