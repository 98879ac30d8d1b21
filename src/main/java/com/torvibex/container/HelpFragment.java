package com.torvibex.container;

import android.content.Context;

import androidx.fragment.app.Fragment;

/**
 * The help page of the info screen.
 */
public class HelpFragment extends Fragment {

    /**
     * A page's body text as a whole HTML page of the app's info pages.
     */
    public static String wrapHtml(String body, Context context) {
        return "<html><head><meta charset=\"utf-8\"/>"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"/></head><body>"
                + body + "</body></html>";
    }
}
