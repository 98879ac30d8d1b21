package app.translation;

import app.dictionary.Language;

import com.evrivo.wrappers.engine.JNIEngine;

/**
 * What the engine tells about one word list: its type, its languages and its titles. Language ids
 * are given as the engine reports them, byte-reversed against Language.languageId.
 */
public class TranslationPair {

	/** title fields: the list's name, the source and the target language's names */
	public static final int TITLE_NAME = 2;
	public static final int TITLE_SOURCE = 6;
	public static final int TITLE_TARGET = 7;

	public final int index;
	public final JNIEngine.eWordListType listType;
	public final int sourceLanguage;
	public final int targetLanguage;
	public final String name;
	public final JNIEngine.FullTextSearchType searchType;

	public TranslationPair(int index, JNIEngine.eWordListType listType, int sourceLanguage,
			int targetLanguage, String name, JNIEngine.FullTextSearchType searchType) {
		this.index = index;
		this.listType = listType;
		this.sourceLanguage = sourceLanguage;
		this.targetLanguage = targetLanguage;
		this.name = name;
		this.searchType = searchType;
	}

	public JNIEngine.eWordListType getListType() {
		return listType;
	}

	/** A list is indexed by its source language. */
	public int getIndexType() {
		return sourceLanguage;
	}

	public int getSourceLanguage() {
		return sourceLanguage;
	}

	public int getTargetLanguage() {
		return targetLanguage;
	}

	public JNIEngine.FullTextSearchType getSearchType() {
		return searchType;
	}

	public Language getSource() {
		return Language.fromId(Integer.reverseBytes(sourceLanguage));
	}

	public Language getTarget() {
		return Language.fromId(Integer.reverseBytes(targetLanguage));
	}

	/**
	 * A title of the list: TITLE_SOURCE and 3 give the source language's name, TITLE_TARGET the
	 * target's, any other field the list's name. The bases here hold their titles in English only,
	 * so the language asked for does not change the answer.
	 */
	public String getTitle(Language language, int field) {
		switch (field) {
			case 3:
			case TITLE_SOURCE:
				return getSource().getName();
			case TITLE_TARGET:
				return getTarget().getName();
			default:
				return name;
		}
	}

	public String getTitle(int languageId, int field) {
		return getTitle(Language.fromId(languageId), field);
	}

	@Override
	public String toString() {
		return name;
	}
}
