package app.dictionary;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * How a word item is shown and what happened to it on screen: the search that found it, what to
 * highlight, where it was opened from and its marks in lists.
 */
public class ItemSettings implements Serializable {

	public static final long serialVersionUID = 1L;

	/** the search that found the item */
	public enum Kind {
		UNDEFINED,
		WILDCARD,
		FULLTEXT
	}

	public Kind kind = Kind.UNDEFINED;
	/** highlight the search terms in the article */
	public boolean highlight;
	/** highlight the words a full-text search found */
	public boolean highlightFullText;
	/** the selection the item was opened from stays marked */
	public boolean selectionMarked;
	/** the item's article is a regular one, not a popup */
	public boolean regularArticle = true;
	/** the words to look up in the other direction */
	public List<String> reverses = new ArrayList<>();
	public boolean reverseLookup;
	/** actions on the item are enabled */
	public boolean enabled = true;
	public boolean fromFavorites;
	/** the list state the item was opened from */
	public transient Object source;
	/** show the article's header */
	public boolean showHeader = true;
	/** marks in lists */
	public boolean marked;
	public boolean selected;
	public boolean expanded;
	public boolean highlighted;
	public boolean suppressLabel;
	/** the item is among the favourites, in folderPath */
	public boolean inFavorites;
	public String folderPath;

	public ItemSettings() {
	}

	public ItemSettings(ItemSettings other) {
		kind = other.kind;
		highlight = other.highlight;
		highlightFullText = other.highlightFullText;
		selectionMarked = other.selectionMarked;
		regularArticle = other.regularArticle;
		reverses = new ArrayList<>(other.reverses);
		reverseLookup = other.reverseLookup;
		enabled = other.enabled;
		fromFavorites = other.fromFavorites;
		source = other.source;
		showHeader = other.showHeader;
		marked = other.marked;
		selected = other.selected;
		expanded = other.expanded;
		highlighted = other.highlighted;
		suppressLabel = other.suppressLabel;
		inFavorites = other.inFavorites;
		folderPath = other.folderPath;
	}

	public void setSource(Object source) {
		this.source = source;
	}
}
