package app.core.article;

import android.content.Context;

import app.core.engine.callbacks.AutoCommitTask;
import app.dict.render.block.Block;
import app.dict.render.source.ArticleSource;

/**
 * Receives articles from the engine as styled text: writer holds the text of the last one.
 */
public class ArticleRenderer implements AutoCommitTask {

	public final Context context;
	public final ArticleSource writer;

	public ArticleRenderer(Context context, ArticleSource writer) {
		this.context = context;
		this.writer = writer;
	}

	@Override
	public void onStatusChanged(int status) {
		writer.onStatusChanged(status);
	}

	@Override
	public boolean onListenerAttached(Block block) {
		return writer.onListenerAttached(block);
	}
}
