package app.openapi;

import android.content.Context;

import app.dictionary.DictionaryHolder;
import app.core.engine.callbacks.AutoCommitTask;
import app.core.render.ArticlePage;
import app.dict.render.block.Block;
import app.core.render.html.ArticleRenderer;
import app.dict.render.source.ArticleSource;

import com.evrivo.core.Dictionary;
import com.evrivo.core.WordItem;

/**
 * Связывает движок отрисовки статей и источник текста статей со словарем.
 */
public class DictionaryEngineAdapter implements AutoCommitTask {

	public boolean ready = false;

	/**
	 * Движок для отрисовки страницы статьи
	 */
	public ArticlePage engine;

	/**
	 * Источник текста статьи
	 */
	public ArticleSource textProvider;

	@Override
	public void onStatusChanged(int status) {
		// Status 0 resets both the render context and the text source.
		if (status == 0) {
			engine.reset();
			textProvider.reset();
		}
	}

	@Override
	public boolean onListenerAttached(Block block) {
		// The block is attached to both, and success is always reported.
		engine.attach(block);
		textProvider.attach(block);
		return true;
	}

	/**
	 * Создает движок и источник текста.
	 * @param context контекст
	 * @param dictionary словарь
	 */
	public DictionaryEngineAdapter(Context context, Dictionary dictionary) {
		engine = new ArticlePage(context);
		DictionaryHolder h = engine.state.holder;
		engine.init(dictionary.getHandle(), h);
		engine.setDictionary(dictionary);
		textProvider = new ArticleSource(dictionary);
	}

	/**
	 * Создает движок и источник текста для словаря.
	 * @param context контекст
	 * @param dictionary словарь
	 * @param h держатель словаря; если null, берется из движка
	 */
	public DictionaryEngineAdapter(Context context, Dictionary dictionary, DictionaryHolder h) {
		engine= new ArticlePage(context);
		// A null holder falls back to the one held by the new render context.
		if(h == null) h = engine.state.holder;
		engine.init(dictionary.getHandle(), h);
		engine.setDictionary(dictionary);
		textProvider = new ArticleSource(dictionary);
	}

	/** Загружает и возвращает текст статьи из источника. */
	public String renderText() {
		// The source is reloaded on every call.
		textProvider.load();
		return textProvider.getText().toString();
	}

	/** Строит статью движком и возвращает ее текст. */
	public String prepareText() {
		// A new renderer is created on every call before building.
		engine.renderer = new ArticleRenderer(engine, engine.styleSheet);
		engine.build();
		return engine.getText();
	}

	/**
	 * Shows the word on the engine's current page.
	 */
	public void showItem(WordItem wi) {
		engine.showWord(engine.getPage(), wi);
	}

}
