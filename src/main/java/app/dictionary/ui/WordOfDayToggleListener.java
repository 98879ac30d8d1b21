/*
 * Closes the word-of-day header once: after the first click it is marked closed, and later clicks
 * return at once. On tablets the header is hidden inside the current translation page; on phones
 * it is hidden inside the words view, and the word list is made visible.
 */
package app.dictionary.ui;

import android.view.View;

import app.catalog.AppUtils;

import com.torvibex.dictionary.TranslationSwipeFragment;
import com.torvibex.dictionary.WordsActivity;

import org.torrinex.dictionaries.R;

public class WordOfDayToggleListener implements View.OnClickListener {

    public final WordsFragment fragment;

    public WordOfDayToggleListener(WordsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        if (WordsFragment.isWordOfDayClosed(fragment)) return;

        View root;
        int headerId;

        if (AppUtils.isTablet) {
            WordsFragment.hideWordOfDay(fragment);
            WordsActivity activity = (WordsActivity) fragment.getActivity();
            // Assumes the activity is a WordsActivity whose translation fragment is a
            // TranslationSwipeFragment; otherwise these casts throw.
            TranslationSwipeFragment frg = (TranslationSwipeFragment) activity.translationFragment;
            root = frg.getSwitcherHelper().getCurrentHolder().layout;
            headerId = R.id.header_word_of_day;
        } else {
            // The list is shown first, and then root is reused for the whole words view, which
            // contains the header.
            root = WordsFragment.getWordsView(fragment).findViewById(R.id.list_of_words);
            root.setVisibility(View.VISIBLE);
            root = WordsFragment.getWordsView(fragment);
            headerId = R.id.word_day_lay;
        }

        root.findViewById(headerId).setVisibility(View.GONE);

        WordsFragment.setWordOfDayClosed(fragment, true);

    }
}
