package app.dictionary.serial;

/**
 * The list types as the old saved word items hold them (the engine's eWordListType, saved under the
 * names it had then).
 */
public enum WordListType {
	eWordListType_Dictionary,
	eWordListType_Catalog,
	eWordListType_AdditionalInfo,
	eWordListType_PopupArticles,
	eWordListType_RegularSearch,
	eWordListType_MorphologyArticles,
	eWordListType_InteractiveInfo,
	eWordListType_ArticlesHideInfo,
	eWordListType_InApp,
	eWordListType_Unknown
}
