package app.dict.render;

import app.core.engine.callbacks.AutoCommitTask;
import app.dict.render.block.Block;

import java.util.HashSet;
import java.util.Set;

/**
 * The blocks of one article in document order, as the engine sent them. Renderers may replace
 * blocks: they link the new ones in and then remove the old ones from here.
 */
public class RenderContext implements AutoCommitTask {

	public Block head;
	public Block tail;
	public boolean complete;
	final Set<Block> removed = new HashSet<>();

	public void reset() {
		head = null;
		tail = null;
		complete = false;
		removed.clear();
	}

	/** Appends a block. */
	public void attach(Block block) {
		block.next = null;
		block.prev = tail;
		if (tail != null) {
			tail.next = block;
		} else {
			head = block;
		}
		tail = block;
	}

	/**
	 * Forgets a block the caller has already unlinked; when it was the head or the tail, the ends
	 * are found again from the other one.
	 */
	public void remove(Block block) {
		removed.add(block);
		if (head == block) {
			head = null;
		}
		if (tail == block) {
			tail = null;
		}
		if (head == null && tail != null) {
			head = tail;
			while (head.prev != null && !removed.contains(head.prev)) {
				head = head.prev;
			}
		} else if (tail == null && head != null) {
			tail = head;
			while (tail.next != null && !removed.contains(tail.next)) {
				tail = tail.next;
			}
		}
	}

	@Override
	public void onStatusChanged(int status) {
		if (status == STATUS_STARTED) {
			reset();
		} else if (status == STATUS_COMPLETE) {
			complete = true;
		}
	}

	@Override
	public boolean onListenerAttached(Block block) {
		attach(block);
		return true;
	}
}
