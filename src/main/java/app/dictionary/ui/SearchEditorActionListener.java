/*
 * Handles the keyboard's Go action on the search field. In headword mode the typed text is
 * searched as a headword; in any other mode the keyboard is only hidden. Empty text and other
 * actions return false, leaving them to default handling.
 */
package app.dictionary.ui;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import app.search.mode.SearchMode;

public class SearchEditorActionListener implements TextView.OnEditorActionListener {

    public final WordsFragment fragment;

    public SearchEditorActionListener(WordsFragment fragment) {
        this.fragment = fragment;
    }

    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        String strFilter = fragment.inputField.getText().toString();
        // This check comes before actionId, so Go on an empty field is not consumed.
        if (TextUtils.isEmpty(strFilter)) return false;
        if (actionId == EditorInfo.IME_ACTION_GO){
            if (fragment.searchMode == SearchMode.HEADWORD) {
                fragment.searchHeadword(strFilter);
            } else {
                app.common.util.AppUtils.hideKeyboard(fragment.inputField);
            }

            return true;
        }
        return false;
    }
}
