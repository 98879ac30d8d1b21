/*
 * Minimal settings variant that reports case sensitivity as true and gives items a null subtitle.
 * Everything else is inherited from AppSettings.
 */
package app;

import com.torvibex.ActionBarActivity;
import com.evrivo.core.Dictionary;
import com.evrivo.core.WordItem;

public class SimpleMode extends AppSettings {
    @Override
    public Boolean isCaseSensitive() {
        return true;
    }

    @Override
    public String getItemSubtitle(Dictionary dictionary, ActionBarActivity actionBarActivity, WordItem wordItem) {
        return null;
    }
}
