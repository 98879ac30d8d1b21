/*
 * On click, refreshes the fragment's translation and then moves the fragment back one level, in
 * that order.
 */
package app.catalog;

import android.view.View;

import com.torvibex.container.WordsFragmentAdditionalList;

public class ListClickListener implements View.OnClickListener {
    public final WordsFragmentAdditionalList fragment;

    public ListClickListener(WordsFragmentAdditionalList fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        WordsFragmentAdditionalList.refreshTranslation(this.fragment);
        this.fragment.navigateBack();
    }
}
