/*
 * Turns a click on a view into a WordsFragment menu selection that uses the view's id as the item
 * id; views that are not clickable are ignored.
 */
package app.dictionary.ui;

import android.view.View;

import androidx.appcompat.view.menu.ActionMenuItem;

public class ClickableViewListener implements View.OnClickListener {
    public final WordsFragment fragment;

    public ClickableViewListener(WordsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(final View v) {
        if (!v.isClickable()) {
            return;
        }
        fragment.onOptionsItemSelected(new ActionMenuItem(fragment.getActivity(), 0, v.getId(), 0, 0, null));
    }
}
