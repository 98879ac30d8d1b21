package app.catalog2;

import android.content.res.Resources;
import android.util.Pair;

import java.text.Collator;
import java.util.Comparator;

/**
 * Orders (language, label resource) pairs by their label as the user reads it; the "all languages"
 * entry stays first.
 */
public class LanguageComparator implements Comparator<Pair<String, Integer>> {

	public final Resources resources;
	public final Collator collator = Collator.getInstance();

	public LanguageComparator(Resources resources) {
		this.resources = resources;
	}

	public final String labelOf(Pair<String, Integer> item) {
		return item.second != 0 ? resources.getString(item.second) : item.first;
	}

	@Override
	public int compare(Pair<String, Integer> lhs, Pair<String, Integer> rhs) {
		if ("_all_languages".equals(lhs.first) || "_all_languages".equals(rhs.first)) {
			return "_all_languages".equals(lhs.first) ? ("_all_languages".equals(rhs.first) ? 0 : -1) : 1;
		}
		return collator.compare(labelOf(lhs), labelOf(rhs));
	}
}
