package app.core.engine.callbacks;

import app.dict.render.block.Block;

/**
 * Receives an article from the engine: onStatusChanged(0) when a new article starts, then each block
 * in document order, then onStatusChanged(1) when the article is complete. Returning false from
 * onListenerAttached ends the article early.
 */
public interface AutoCommitTask {

	int STATUS_STARTED = 0;
	int STATUS_COMPLETE = 1;

	void onStatusChanged(int status);

	boolean onListenerAttached(Block block);
}
