package app.engine.dictionary;

import com.evrivo.core.Dictionary;

/**
 * A dictionary's companions that show the same lists: each slot may be empty.
 */
public class DictionaryGroup {
	public Dictionary first;
	public Dictionary second;
	public Dictionary third;
	public Dictionary fourth;
}
