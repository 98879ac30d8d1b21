package app.dialog;

/**
 * The tags under which typed dialogs are shown; a dialog shown without a type is UNKNOWN and is
 * tagged by the hash of its arguments instead.
 */
public enum DialogTags {
	UNKNOWN,
	PD_REGISTER_DIALOG_TAG,
	PHONE_STATE_EXPLANATION_TAG,
	TAG_HAS_OLD_SOUND,
	TAG_CLEARPROGRESS,
	TAG_STOP_QUIZ_BACK_PRESSED,
	TAG_STOP_QUIZ_FOR_RESTART,
	TAG_STOP_QUIZ_FOR_CLEARPROGRESS,
	TAG_STOP_QUIZ_FOR_ACHIEVEMENTBADGES,
	TAG_FLASHCARDS_DIALOG_WRONG_PRODUCT_IN_IMPORT,
	TAG_FLASHCARDS_DIALOG_VOKABELTRAINER_OPEN,
	FLASHCARD_ADDING_INFO_DIALOG,
	/** the favourites are empty: the favourites screen closes on its result 250 */
	EMPTY_FAVOURITES,
	/** the flashcards screen's messages: no card yet, no card to practise, delete all?, stop the quiz? */
	NO_CARDS_ADDED,
	CANT_START_QUIZ,
	DELETE_ALL_CARDS,
	FORCE_STOP_QUIZ,
	/** remove a card from its box? (a box's settings) */
	REMOVE_CARD,
	// ActionBarActivity.onResult answers the last two tags by their ordinals, 32 and 33: a new tag
	// takes the place of the first free slot, so that they stay there.
	FREE_18, FREE_19, FREE_20, FREE_21, FREE_22, FREE_23, FREE_24,
	FREE_25, FREE_26, FREE_27, FREE_28, FREE_29, FREE_30, FREE_31,
	/** a dictionary of an earlier version was found: once it is moved, the dictionary is opened again */
	TAG_HAS_OLD_BASE,
	/** the offer to download the sound package: Yes opens the management of the dictionaries */
	TAG_OFFER_DOWNLOAD
}
