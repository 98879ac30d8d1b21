package app.navigation;

import android.net.Uri;

import com.evrivo.core.WordItem;

import java.io.Serializable;
import java.util.List;

/**
 * Where a link leads: a word (or a level) of a word list of a dictionary, and what to show there.
 * position is the word's index in the whole list; highlight is a text to mark in the article, or
 * null.
 */
public class NavigationTarget implements Serializable {
    public static final long serialVersionUID = 1L;

    public final ContentType type;
    public final int dictionaryId;
    public final int position;
    public final String highlight;
    /** the word itself, when the link came from one */
    public final WordItem wordItem;

    public NavigationTarget(ContentType type, int dictionaryId, int position, String highlight) {
        this.type = type;
        this.dictionaryId = dictionaryId;
        this.position = position;
        this.highlight = highlight;
        this.wordItem = null;
    }

    public NavigationTarget(WordItem item, ContentType type) {
        this.type = type;
        this.dictionaryId = item.getDictionaryId();
        this.position = item.getIndex();
        this.highlight = null;
        this.wordItem = item;
    }

    /**
     * A link written as a URI: its path is the type, the dictionary and the position
     * (".../article/3/120"), its "highlight" parameter the text to mark. Throws for a URI of
     * another form.
     */
    public static NavigationTarget fromUri(Uri uri) {
        final List<String> segments = uri.getPathSegments();
        final int n = segments.size();
        if (n < 3) {
            throw new IllegalArgumentException("not a link: " + uri);
        }
        final ContentType type = ContentType.valueOf(segments.get(n - 3).toUpperCase(java.util.Locale.ROOT));
        return new NavigationTarget(type, Integer.parseInt(segments.get(n - 2)), Integer.parseInt(segments.get(n - 1)),
                uri.getQueryParameter("highlight"));
    }

    @Override
    public String toString() {
        return type + " " + dictionaryId + "/" + position + (highlight != null ? " \"" + highlight + "\"" : "");
    }
}
