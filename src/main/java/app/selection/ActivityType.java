/*
 * Each screen type carries the string resource of its drawer label, and several share one, so a
 * label does not tell the types apart. matchesAny tests one type against a set of types.
 */
package app.selection;

import org.torrinex.dictionaries.R;

/**
 * The screens the navigation drawer leads to. SelectionHelper switches on the ordinals, so the
 * order of the constants is part of the contract.
 */
public enum ActivityType {
	CATALOGUE(R.string.drawer_item_catalog),
	MY_DICTIONARIES(R.string.drawer_my_dictionaries),
	/**
	 * Has the same label as MY_DICTIONARIES, but ListGroup shows the entry's product title when it
	 * has a product, as the drawer's owned-product entries do.
	 */
	MY_DICTIONARIES_PRODUCT(R.string.drawer_my_dictionaries),
	FIND_DICTIONARY(R.string.drawer_find_dictionary),
	MY_DICTIONARIES_MANAGE(R.string.drawer_item_manage),
	MY_DICTIONARIES_RESTORE(R.string.drawer_restore_purchases),
	HISTORY(R.string.shdd_history),
	/**
	 * These entries carry a catalog filter, and ListGroup shows the filter's label instead of this
	 * one.
	 */
	FIND_DICTIONARY_STATE(R.string.drawer_find_dictionary),
	FAVORITES(R.string.shdd_favorites_title),
	FLASHCARD(R.string.drawer_item_flashcards),
	FLASHCARDS(R.string.drawer_item_flashcards),
	PONS_GAMES(R.string.drawer_item_games),
	SETTINGS(R.string.menu_settings),
	IRREGULAR_VERBS(R.string.drawer_item_irregular_verbs),
	INFO(R.string.drawer_item_info),
	INFO_SOFTWARE(R.string.drawer_item_software),
	INFO_PRIVACY_POLICY(R.string.drawer_item_privacy_policy),
	INFO_EULA(R.string.drawer_item_eula),
	INFO_HELP(R.string.drawer_item_help),
	MY_DICTIONARY_MANAGE(R.string.drawer_item_manage),
	INFO_NEWS(R.string.news_title),
	INFO_REPORT_PROBLEM(R.string.drawer_item_report_problem),
	INFO_RATE_APP(R.string.drawer_item_rate_app),
	INFO_ADDITIONAL_BRAND_WEB(R.string.drawer_item_brand_web),
	INFO_ACKNOWLEDGEMENTS(R.string.drawer_acknowledgements);

	/** the drawer's label of the screen */
	public final int titleRes;

	ActivityType(int titleRes) {
		this.titleRes = titleRes;
	}

	/**
	 * Compares by identity, so HISTORY.matchesAny(FAVORITES, HISTORY) is true, and a call with no
	 * arguments returns false.
	 */
	public boolean matchesAny(ActivityType... types) {
		for (ActivityType type : types)
			if (this == type)
				return true;
		return false;
	}
}
