package app.openapi;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

/**
 * Answers a request with a picture of the article opened for it, width by height pixels: the
 * article's styled text is laid out in a view, which TranslationImageTask draws once the queue
 * has waited for it.
 */
public class ImageCallback implements Lookup.Callback {
	public final Lookup lookup;
	public final int width;
	public final int height;
	public final DictionaryEngineAdapter engine;
	public final Message message;
	public final String style;

	public ImageCallback(Lookup lookup, int width, int height, DictionaryEngineAdapter engine, Message message, String style) {
		this.lookup = lookup;
		this.width = width;
		this.height = height;
		this.engine = engine;
		this.message = message;
		this.style = style;
	}

	@Override
	public void onArticleOpened() {
		engine.renderText();
		final TextView view = new TextView(lookup.service);
		view.setBackgroundColor(Color.WHITE);
		view.setTextColor(Color.BLACK);
		view.setText(engine.textProvider.getText());
		view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, width, height);
		// the next request waits until the picture is sent
		lookup.service.queryHandler.isProcessing = true;
		new Handler().post(new TranslationImageTask(new SnapshotRequest(view, this)));
	}
}
