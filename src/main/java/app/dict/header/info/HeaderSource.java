package app.dict.header.info;

/**
 * What holds a header of strings by language and slot, as the engine reads a base's header.
 */
public interface HeaderSource {

	/** the string of the slot in the language (an id as the engine reports it); "" when there is none */
	String getHeaderString(int languageId, int slot);
}
