package app.morphology;

import app.index.IndexInfo;

/** What the morphology lookup's engine tells about the base it opened. */
public class MorphologyTask implements IndexInfo {

	public final MorphologyLookup lookup;

	public MorphologyTask(MorphologyLookup lookup) {
		this.lookup = lookup;
	}

	@Override
	public int getLanguageId() {
		return lookup.morphology == null ? 0 : lookup.morphology.getLanguageId();
	}

	@Override
	public String getName(int languageId, int field) {
		return lookup.morphology == null ? null : lookup.morphology.getName();
	}
}
