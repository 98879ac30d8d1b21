package app.engine.article.model;

/**
 * A flashcard an article offers: the character ranges of its plain text that make the card's
 * front (the headword) and back (one sense or translation line).
 */
public class CardBlock {
	public final int frontFrom;
	public final int frontTo;
	public final int backFrom;
	public final int backTo;

	public CardBlock(int frontFrom, int frontTo, int backFrom, int backTo) {
		this.frontFrom = frontFrom;
		this.frontTo = frontTo;
		this.backFrom = backFrom;
		this.backTo = backTo;
	}
}
