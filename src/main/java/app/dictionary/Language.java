package app.dictionary;

import java.util.Locale;

/**
 * The languages of the catalog and the engine. A language is known by its ISO code ("en") and by the
 * engine's language id, the four letters of its engine code packed big-endian (as DictionaryUtils.bytesToInt);
 * the engine itself reports ids byte-reversed.
 */
public enum Language {
	English("en", "engl", "English"),
	English_British("en-GB", "enuk", "English (UK)"),
	English_American("en-US", "enus", "English (US)"),
	German("de", "germ", "German"),
	French("fr", "fren", "French"),
	Spanish("es", "span", "Spanish"),
	Italian("it", "ital", "Italian"),
	Dutch("nl", "dutc", "Dutch"),
	Russian("ru", "russ", "Russian"),
	Chinese("zh", "chin", "Chinese"),
	Japanese("ja", "japa", "Japanese"),
	Korean("ko", "kore", "Korean"),
	Arabic("ar", "arab", "Arabic"),
	Hebrew("he", "hebr", "Hebrew"),
	Hindi("hi", "hind", "Hindi"),
	Urdu("ur", "urdu", "Urdu"),
	Burmese("my", "burm", "Burmese");

	/** ISO 639 code, as the catalog names languages */
	public final String isoCode;
	/** the engine's language id */
	public final int languageId;
	public final String name;
	/** name of the string resource that labels the language */
	public final String resourceName;
	/** name of the drawable of the language's flag */
	public final String cellPairs;

	Language(String isoCode, String engineCode, String name) {
		this.isoCode = isoCode;
		int id = 0;
		for (int i = 0; i < 4; i++) {
			id = (id << 8) | (engineCode.charAt(i) & 0xFF);
		}
		this.languageId = id;
		this.name = name;
		this.resourceName = "language_" + isoCode.replace('-', '_').toLowerCase(Locale.ROOT);
		this.cellPairs = "flag_" + isoCode.replace('-', '_').toLowerCase(Locale.ROOT);
	}

	public String getName() {
		return name;
	}

	/** English for a code that names no language here */
	public static Language fromCode(String isoCode) {
		if (isoCode != null) {
			for (Language language : values()) {
				if (language.isoCode.equalsIgnoreCase(isoCode)) {
					return language;
				}
			}
			// "de-AT" and the like fall back to their language
			final int dash = isoCode.indexOf('-');
			if (dash > 0) {
				return fromCode(isoCode.substring(0, dash));
			}
		}
		return English;
	}

	public static Language fromId(int languageId) {
		for (Language language : values()) {
			if (language.languageId == languageId) {
				return language;
			}
		}
		return English;
	}

	public static Language fromName(String name) {
		for (Language language : values()) {
			if (language.name.equalsIgnoreCase(name)) {
				return language;
			}
		}
		return English;
	}

	/** the language of the device's interface */
	public static Language getCurrent() {
		String code = Locale.getDefault().getLanguage();
		// the platform may report Hebrew by its legacy code
		if ("iw".equals(code)) {
			code = "he";
		}
		return fromCode(code);
	}

	public static int getCurrentId() {
		return getCurrent().languageId;
	}
}
