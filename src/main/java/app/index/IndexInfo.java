package app.index;

/**
 * What an opened index (a base an engine reads) tells about itself: its language, as the engine
 * reports language ids (byte-reversed), and its names.
 */
public interface IndexInfo {

	int getLanguageId();

	/** a name of the index in the language (field 0 the title) */
	String getName(int languageId, int field);
}
