package app.dict.render.source;

import android.text.SpannableStringBuilder;

import app.core.engine.callbacks.AutoCommitTask;
import app.dict.render.RenderContext;
import app.dict.render.block.Block;
import app.html.SpannedRenderer;

import com.evrivo.core.Dictionary;

/**
 * The text of an article of a dictionary: collects the blocks the engine sends and makes them
 * styled text.
 */
public class ArticleSource implements AutoCommitTask {

	public final Dictionary dictionary;
	public final RenderContext blocks = new RenderContext();
	SpannableStringBuilder text = new SpannableStringBuilder();

	public ArticleSource(Dictionary dictionary) {
		this.dictionary = dictionary;
	}

	public void reset() {
		blocks.reset();
		text = new SpannableStringBuilder();
	}

	public void attach(Block block) {
		blocks.attach(block);
	}

	/** Makes the text of the blocks collected. */
	public void load() {
		final SpannedRenderer renderer = new SpannedRenderer(this, blocks);
		renderer.render();
		renderer.finish();
		text = renderer.spanned;
	}

	public SpannableStringBuilder getText() {
		return text;
	}

	@Override
	public void onStatusChanged(int status) {
		if (status == STATUS_STARTED) {
			reset();
		} else if (status == STATUS_COMPLETE) {
			load();
		}
	}

	@Override
	public boolean onListenerAttached(Block block) {
		attach(block);
		return true;
	}
}
