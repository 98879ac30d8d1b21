/*
 * Sorts LanguageParametersBase entries by name, ignoring case; the raw Comparator casts both
 * arguments, so any other element type throws ClassCastException.
 */
package com.application.PenReaderInApp;

import com.cyrilor.PenNative.LanguageParametersBase;

import java.util.Comparator;

/**
 * Orders the languages by name.
 */
public final class LanguageComparator implements Comparator {
	public languagesParametersHolderSimple holder;

	public LanguageComparator(languagesParametersHolderSimple holder) {
		this.holder = holder;
	}

	@Override
	public int compare(Object a, Object b) {
		return ((LanguageParametersBase) a).name.compareToIgnoreCase(((LanguageParametersBase) b).name);
	}
}
