package app.dictionary.ui;

import android.text.Editable;
import android.text.TextWatcher;

import app.AppSettings;
import app.catalog.AppUtils;
import app.search.mode.SearchMode;

import com.evrivo.core.Dictionary;

public class SearchTextWatcher implements TextWatcher {

    public final WordsFragment fragment;

    public SearchTextWatcher(WordsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        String s = editable.toString();
        // Ignored text skips every reaction below, including direction switching.
        if (WordsFragment.isIgnoredText(fragment, s)) return;

        final Dictionary dict = fragment.getDictionary();
        // The direction only changes for non-blank text when selectDirection returns true for its
        // trimmed form; anagram and wildcard text is no headword prefix, so it keeps the direction.
        if (s.trim().length() > 0 && fragment.searchMode != SearchMode.ANAGRAM && fragment.searchMode != SearchMode.WILDCARD
                && dict.selectDirection(s.trim())) {
            WordsFragment.onDirectionChanged(fragment, dict.getDirectionIndex());
        }

        // The tag is set when the text was cleared with the clear button
        boolean clickClearButton = fragment.inputField.getTag(Integer.MAX_VALUE - 1)!=null;
        // Clearing the tag makes only this one change count as caused by the clear button.
        if (clickClearButton)
            fragment.inputField.setTag(Integer.MAX_VALUE - 1, null);
        fragment.onQueryChanged((CharSequence) s, clickClearButton);
        fragment.updateClearButton(s);
        // Auto-opening the first match applies only on phones with the setting on.
        if (AppSettings.getInstance().isAutoOpenFirstMatch() && !AppUtils.isTablet) WordsFragment.openFirstMatch(fragment);
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }
}
