package app.common.search.panel;

/**
 * How a screen's search panel opens.
 */
public enum SearchPanel {
	SHOW_DESCRIPTION
}
