/*
 * Swaps the action bar background when the search field's focus changes: the edit_interactive
 * drawable while focused, and a plain action_bar_background colour once focus is lost.
 */
package app.dictionary.ui;

import android.graphics.drawable.ColorDrawable;
import android.view.View;

import org.torrinex.dictionaries.R;

public class SearchFocusListener implements View.OnFocusChangeListener {

    public final WordsFragment fragment;

    public SearchFocusListener(WordsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        fragment.activity.getSupportActionBar().setBackgroundDrawable(
                hasFocus
                        ? fragment.getResources().getDrawable(R.drawable.edit_interactive)
                        : new ColorDrawable(fragment.getResources().getColor(R.color.action_bar_background))
        );
    }
}
