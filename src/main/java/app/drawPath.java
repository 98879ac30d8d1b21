package app;

import app.dictionary.ui.TranslationFragment;

import com.evrivo.core.WordItem;
import com.torvibex.container.Utils;
import com.torvibex.dictionary.LaunchApplication;

/**
 * Whether CollocationsDictionary opens a popup's entry: always in the full version; the demo shows
 * its definition offer instead (see CollocationsDictionary.showDemoDefinition).
 */
public class drawPath implements Utils.Condition {

    public final CollocationsDictionary settings;
    public final WordItem item;
    public final TranslationFragment fragment;

    public drawPath(CollocationsDictionary settings, WordItem item, TranslationFragment fragment) {
        this.settings = settings;
        this.item = item;
        this.fragment = fragment;
    }

    @Override
    public boolean check() {
        if (LaunchApplication.isDemo()) {
            settings.showDemoDefinition(fragment);
            return false;
        }
        return true;
    }
}
