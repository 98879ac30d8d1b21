package app.dictionary.ui2;

/**
 * On tablets, touching the full-text search field takes the focus back to it, as on the search
 * screen.
 */
public class FulltextTouchListener extends ContentsTouchListener {

    public FulltextTouchListener(FulltextSearchFragment owner) {
        super(owner);
    }
}
