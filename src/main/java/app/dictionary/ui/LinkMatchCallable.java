/*
 * Scans article HTML for the first empty link anchor whose dictionary id is in the manager's
 * morphology list. It returns that id paired with the number after "?id=". It returns null when
 * the list is empty, nothing qualifies or parsing throws.
 */
package app.dictionary.ui;

import android.util.Pair;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LinkMatchCallable implements Callable<Pair<Integer, Integer>> {
    public final ArticleWebCallback host;

    public final String text;

    public LinkMatchCallable(ArticleWebCallback owner, String text) {
        this.host = owner;
        this.text = text;
    }

    @Override
    public Pair<Integer, Integer> call() {
        // With an empty morphology list, no scan is made.
        if (!host.host.getManager().lists.morphoLists().isEmpty()) {
            try {
                List<Integer> wordIds = host.host.getManager().lists.morphoLists();

                // Finds the first link whose target dictionary is one of the linkable ones
                Pattern p = Pattern.compile("<a\\sshdd-onclick=\\\"window\\.location=\\'link:\\/(\\d+)\\?id=(\\d+)\\S+\\'\\\"><\\/a>");
                Matcher m = p.matcher(text);
                while (m.find()) {
                    // Group 1 is the dictionary id and group 2 the id after "?id=". For example,
                    // link:/12?id=345&x with 12 in the list gives (12, 345). Anchors whose
                    // dictionary is not listed are skipped.
                    int dictId = Integer.parseInt(m.group(1));
                    if (wordIds.contains(dictId)) {
                        return new Pair<Integer, Integer>(dictId, Integer.parseInt(m.group(2)));
                    }
                }
            } catch (Exception e) {
                // Any exception, such as a number too large for int, is printed, and the method
                // falls through to return null.
                e.printStackTrace();
            }
        }
        return null;
    }
}
