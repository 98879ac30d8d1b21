package com.torvibex.container;

import android.content.Context;

import androidx.fragment.app.Fragment;

/**
 * The about page of the info screen.
 */
public class AboutFragment extends Fragment {

    /**
     * Fills the page text's placeholders: the app's package name and line breaks (as HTML breaks,
     * or as new lines for plain text).
     */
    public static String processText(Context context, String text, boolean plainText) {
        return text.replace("%package_name%", context.getPackageName())
                .replace("%linebreaks%", plainText ? "\n\n" : "<br/><br/>");
    }
}
