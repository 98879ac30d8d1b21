package app.engine;

import app.index.IndexInfo;

/** What the engine of an EngineBase tells about the base it opened. */
public class AutoCommitTask implements IndexInfo {

	public final EngineBase index;

	public AutoCommitTask(EngineBase index) {
		this.index = index;
	}

	/** the language of the engine's selected list, as the engine reports it */
	@Override
	public int getLanguageId() {
		return index.engine == null || !index.engine.isOpen() ? 0
				: index.engine.getListInfo(index.engine.getCurrentList()).getSourceLanguage();
	}

	@Override
	public String getName(int languageId, int field) {
		return index.engine == null || !index.engine.isOpen() ? null : index.engine.getDictionaryName();
	}
}
