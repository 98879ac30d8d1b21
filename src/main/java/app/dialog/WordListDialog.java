/*
 * A list dialog for WordItem objects. Each time its view is created it formats every word into a
 * title and stores the titles as the list items. A click reports the WordItem at that position
 * rather than the display text.
 */
package app.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import app.AppSettings;

import com.evrivo.core.WordItem;

import org.torrinex.dictionaries.R;

import java.util.ArrayList;

public class WordListDialog extends StringListDialog {
    @Override
    public StringListArgs getArgs() {
        // The args are always expected to be WordListArgs; the cast fails otherwise.
        return (WordListArgs) args;
    }

    @Override
    public View createContent(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.common_dialog_string_list, container, false);

        ArrayList<CharSequence> words = new ArrayList<CharSequence>();
        // Titles are rebuilt from words on every createContent, replacing any items stored before.
        for (WordItem wi : ((WordListArgs) args).words) {
            CharSequence w = AppSettings.getInstance().formatTitle(wi, getActivity(), null);
            words.add(w);
        }
        ((WordListArgs) args).setItems(words);

        setupList((ListView) v.findViewById(R.id.list));

        showHtmlText((TextView) v.findViewById(R.id.common_dialog_message));
        // Both message views are filled through showHtmlText of the parent.
        showHtmlText((TextView) v.findViewById(R.id.common_dialog_message2));

        return v;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        dismissIfRequested();
        // The value extra is the WordItem at the clicked position, so words must be in the same
        // order as the list rows.
        dispatchIntent(buildIntent(ACTION_ITEM).putExtra(EXTRA_ITEM_INDEX, position).putExtra(EXTRA_ITEM_VALUE, ((WordListArgs) args).words[position]));
    }

    public static class WordListArgs extends StringListArgs {
        /**
         * Source of both the row titles and the reported item values, indexed by list position.
         */
        public WordItem[] words;
    }
}
