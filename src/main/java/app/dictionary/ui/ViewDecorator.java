package app.dictionary.ui;

import android.view.View;

import app.AppSettings;

/**
 * Dresses an article screen's content in the brand's look, where the brand has one.
 */
public class ViewDecorator {

    public static void decorate(View content) {
        final AppSettings settings = AppSettings.getInstance();
        if (settings.isContentDecorationEnabled()) {
            settings.getContentDecorator().decorate(content);
        }
    }
}
