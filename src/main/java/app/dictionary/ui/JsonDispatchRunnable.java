/*
 * Passes a JSON message to the fragment's options controller on the UI thread. It skips the
 * message if, by then, the activity is finishing or the menu or content is locked or hidden.
 */
package app.dictionary.ui;

import org.json.JSONObject;

public class JsonDispatchRunnable implements Runnable {
    public final ArticleWebCallback host;
    public final JSONObject object;

    public JsonDispatchRunnable(ArticleWebCallback owner, JSONObject json) {
        this.host = owner;
        this.object = json;
    }

    @Override
    public void run() {
        if (host.host.getActionBarActivity().isFinishing() || TranslationFragment.isMenuLockedOf(host.host) || TranslationFragment.isContentHiddenOf(host.host)) {
            return;
        }

        host.host.mOptionsController.handleJson(object);
    }
}
