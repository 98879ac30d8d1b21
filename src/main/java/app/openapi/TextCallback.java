package app.openapi;

import android.os.Message;

/**
 * Answers a request with the text of the article opened for it: HTML or plain text, as its style
 * says.
 */
public class TextCallback implements Lookup.Callback {
	public final Lookup lookup;
	public final Message message;
	public final String style;
	public final DictionaryEngineAdapter engine;

	public TextCallback(Lookup lookup, Message message, String style, DictionaryEngineAdapter engine) {
		this.lookup = lookup;
		this.message = message;
		this.style = style;
		this.engine = engine;
	}

	@Override
	public void onArticleOpened() {
		lookup.service.sendResult(message, RenderMode.HTML.id.equals(style) ? engine.prepareText() : engine.renderText());
	}
}
