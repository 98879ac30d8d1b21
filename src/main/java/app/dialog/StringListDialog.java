/*
 * A text dialog that adds a list of items and a second message below the first. Items are kept in
 * the args as HTML strings so their styling survives serialization. setupList turns them back into
 * trimmed styled text for the adapter. A click on an item broadcasts ACTION_ITEM with the position
 * and the plain text of that item, then dismisses if requested.
 */
package app.dialog;

import android.content.BroadcastReceiver;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.util.ActionNames;
import app.common.util.TextFormatter;

import org.torrinex.dictionaries.R;

import java.util.ArrayList;
import java.util.List;

public class StringListDialog extends TextDialog implements AdapterView.OnItemClickListener {
    // intent actions
    public static final String ACTION_ITEM = ActionNames.actionName(CommonDialog.class, ".onitem");

    // intent extras
    public static final String EXTRA_ITEM_INDEX = ActionNames.actionName(CommonDialog.class, ".item_index");
    public static final String EXTRA_ITEM_VALUE = ActionNames.actionName(CommonDialog.class, ".item_value");

    /**
     * Builds a list dialog from plain items and shows it under the given tag, replacing any dialog
     * already shown with that tag.
     */
    public static StringListDialog showList(FragmentActivity context, List<CharSequence> items, DialogTags type, BroadcastReceiver receiver) {
        StringListDialog dialog = new StringListDialog();
        DialogArgs args = new StringListArgs().setItems(items);
        return dialog.showOfType(context, args, type, receiver);
    }

    public StringListArgs getArgs() {
        return (StringListArgs) args;
    }

    /**
     * Overridable so subclasses can draw rows their own way; the default shows each item in one
     * text view.
     */
    public ArrayAdapter createAdapter(ArrayList<Spanned> spannedElements) {
        return new ArrayAdapter<Spanned>(getActivity(), R.layout.simple_list_item, R.id.custom_text_1, spannedElements);
    }

    public void setupList(final ListView list) {
        // A null or empty item list hides the list view completely and sets no click listener.
        if (getArgs().htmlItems == null || getArgs().htmlItems.isEmpty())
            list.setVisibility(View.GONE);
        else {
            // trim every item and render HTML
            ArrayList<Spanned> list2 = new ArrayList<Spanned>();
            for (String str : getArgs().htmlItems) {
                // Each item is converted back from HTML and trimmed in place before it goes to the
                // adapter.
                SpannableStringBuilder ssb = (SpannableStringBuilder) Html.fromHtml(str);
                TextFormatter.trimSpannable(ssb);
                list2.add(ssb);
            }
            // prepare adapted and listeners
            list.setAdapter(createAdapter(list2));
            // Only set when there are items, so onItemClick always has a matching entry in
            // htmlItems.
            list.setOnItemClickListener(this);
        }
    }

    @Override
    public View createContent(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.common_dialog_string_list, container, false);
        setupList((ListView) v.findViewById(R.id.list));

        showHtmlText((TextView) v.findViewById(R.id.common_dialog_message));

        // The second message view is filled from message or messageResId of these args.
        showText((TextView) v.findViewById(R.id.common_dialog_message2), getArgs().message, getArgs().messageResId);

        return v;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position matches getPlainItems because the adapter list and getPlainItems are both
        // built from htmlItems in the same order. The dismiss comes after: it unregisters the receivers.
        dispatchIntent(buildIntent(ACTION_ITEM).putExtra(EXTRA_ITEM_INDEX, position).putExtra(EXTRA_ITEM_VALUE, getArgs().getPlainItems().get(position)));
        dismissIfRequested();
    }

    public static class StringListArgs extends TextDialogParams {
        public List<String> htmlItems;
        public String message;
        public int messageResId;

        @Override
        public int computeHash() {
            int hash = hashOf(title);
            hash = hashOf(html) * 31 + hash;
            hash = textResId * 961 + hash;
            return hashOf(htmlItems) * 31 + hash;
        }

        public <T extends StringListArgs> T setItems(List<CharSequence> items) {
            // An empty list is stored as null, just like a null one.
            if (items == null || items.isEmpty()) {
                htmlItems = null;
            } else {
                htmlItems = new ArrayList<String>();
                for (CharSequence item : items)
                    htmlItems.add(Html.toHtml(new SpannableString(item)));
            }
            return (T) this;
        }

        public List<String> getPlainItems() {
            // Gives the text without markup in the same order as the rows, so a click position
            // indexes it directly. It needs htmlItems to be non-null.
            ArrayList<String> list = new ArrayList<String>();
            for (String item : htmlItems)
                list.add(Html.fromHtml(item).toString().trim());
            return list;
        }
    }
}
