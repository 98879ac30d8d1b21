package app.engine.article;

import java.util.Locale;

/**
 * The marks of the dictionaries' transcriptions.
 */
public class Transcription {

	/**
	 * Accents are combining diacritical marks placed after their letter; italic marks are the
	 * private-use characters of the transcription font that follow an italic 'i'. Each kind gets
	 * its CSS class, named after the mark's code.
	 */
	public static class Symbols {

		public static boolean isAccent(char c) {
			return c >= '\u0300' && c <= '\u036F';
		}

		public static boolean isItalicMark(char c) {
			return c >= '\uE000' && c <= '\uF8FF';
		}

		/** the class of an accent on a letter: one for lower case, one for upper case */
		public static String getAccentClass(char accent, char letter) {
			return String.format(Locale.US, "accent_%04X_%s", (int) accent, Character.isUpperCase(letter) ? "uc" : "lc");
		}

		public static String getItalicClass(char mark) {
			return String.format(Locale.US, "italic_%04X", (int) mark);
		}
	}
}
