package com.evrivo.morphology;

import java.util.ArrayList;

/**
 * The forms of a word as the morphology engine gives them: its base form, its part of speech and
 * one item per form.
 */
public class MorphoForm {

	/** One form: what it is (e.g. "past tense") and how it is written. */
	public static class MorphoFormItem {
		public String name;
		public String form;

		public MorphoFormItem() {
		}
	}

	public String baseForm;
	public String partOfSpeech;
	public final ArrayList<MorphoFormItem> items = new ArrayList<>();

	public MorphoForm() {
	}
}
