package app.dictionary.ui;

import android.util.Pair;

import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Finds the first sound of an article's page: (dictionary id, sound id) of its first "sound:"
 * link, or null. The voice button plays it rather than the word.
 */
public class SelectionMatchCallable implements Callable<Pair<Integer, Integer>> {
    public static final Pattern SOUND_LINK = Pattern.compile("href=\"sound:/(\\d+)\\?id=(\\d+)");

    public final ArticleWebCallback host;
    public final String text;

    public SelectionMatchCallable(ArticleWebCallback host, String text) {
        this.host = host;
        this.text = text;
    }

    @Override
    public Pair<Integer, Integer> call() {
        if (text == null) {
            return null;
        }
        final Matcher m = SOUND_LINK.matcher(text);
        return m.find() ? new Pair<Integer, Integer>(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2))) : null;
    }
}
