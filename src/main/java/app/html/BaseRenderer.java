package app.html;

import app.dict.render.RenderContext;

import java.util.List;

/** Turns the blocks of an article into a text of some kind: prepare, render, flush, finish. */
public abstract class BaseRenderer {

	public final RenderContext renderContext;

	public BaseRenderer(RenderContext renderContext) {
		this.renderContext = renderContext;
	}

	/** gets the blocks ready, marking those holding the highlights */
	public abstract void prepare(List<String> highlights);

	public abstract void render();

	/** writes out what is pending */
	public abstract void flush();

	public abstract void finish();
}
