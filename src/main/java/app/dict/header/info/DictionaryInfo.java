package app.dict.header.info;

import com.evrivo.wrappers.engine.JNIEngine;

/**
 * The header of an opened base (Dictionary.getInfo): the strings it holds by language and slot,
 * read from its engine.
 */
public class DictionaryInfo implements HeaderSource {

	public final JNIEngine engine;

	public DictionaryInfo(JNIEngine engine) {
		this.engine = engine;
	}

	@Override
	public String getHeaderString(int languageId, int slot) {
		return engine.getHeaderString(languageId, slot);
	}
}
