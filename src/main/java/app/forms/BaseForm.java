package app.forms;

/**
 * A base form of a word form, with the forms (as the morphology describes them) the word form is
 * of it.
 */
public class BaseForm {
	public String baseForm;
	public String[] forms;

	@Override
	public String toString() {
		return baseForm;
	}
}
