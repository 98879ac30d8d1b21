/*
 * Base adapter for dictionary entries. Subclasses supply createView, bindView and getSource.
 * getView fetches the WordItem for a position, then inflates a row or reuses the recycled one,
 * which carries its ItemViewHolder in the view tag. It resets the holder when autoReset is set,
 * then binds the item and sets the background. createPlaceholder returns an empty container at
 * once and fills it later through a delayed ItemRowPoster. The static helpers put typeface and
 * style spans over a whole text.
 */
package app.dictionary.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import app.AppSettings;
import app.common.util.FontManager;
import app.core.dict.SearchKind;
import app.dictionary.WordViewOptions;

import com.torvibex.ActionBarActivity;
import com.evrivo.core.Dictionary;
import com.evrivo.core.WordItem;
import com.evrivo.widget.HalfSelectionAwareLinearLayout;

/**
 * Base adapter class for dictionary entries in lists and grids.
 */
public abstract class DictionaryItemAdapter extends BaseAdapter {
    public enum ListMode {
        UNDEFINED,
        SIMPLE_DICT,
        FTS,
        CUSTOM_LIST,
        WILDCARD_SIMILAR_ANAGRAM,
    }

    /**
     * Starts as SearchKind.Undefined; nothing in this class reads it.
     */
    public SearchKind searchMode;

    public final Dictionary dictionary;
    public final ActionBarActivity activity;
    public final LayoutInflater inflater;
    /**
     * Passed as the last argument of every default dictionary lookup in getWordItem.
     */
    public boolean subwordsEnabled;
    /**
     * When true, a recycled holder is reset before binding, so content from the row's previous
     * item does not carry over.
     */
    public boolean autoReset;
    public ListMode mode;

    public DictionaryItemAdapter(final ActionBarActivity activity, final Dictionary dictionary) {
        this.searchMode = SearchKind.Undefined;
        this.autoReset = true;
        this.mode = ListMode.UNDEFINED;

        this.activity = activity;
        this.dictionary = dictionary;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        subwordsEnabled = true;
    }

    public abstract View createView();
    public abstract void bindView(int position, ItemViewHolder holder, WordItem item);
    public abstract WordViewOptions getSource();

    public void applyBackground(final View view, final WordItem item, final int position) {
        view.setBackgroundDrawable(AppSettings.getInstance().getItemBackground(item, activity, dictionary, position, this));
    }

    public View getItemView(int position, WordItem item, View convertView) {
        ItemViewHolder holder;
        // A new row gets its holder stored as the view tag. A recycled row must already carry an
        // ItemViewHolder tag, or the cast fails.
        if (convertView == null) {
            convertView = createView();

            holder = new ItemViewHolder(activity, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ItemViewHolder) convertView.getTag();
        }
        if(autoReset) {
            holder.reset();
        }

        // For a null item the row is returned without binding or a background.
        if(item != null) {
            bindView(position, holder, item);
            applyBackground(convertView, item, position);
        }
        return convertView;
    }

    public View createPlaceholder(final Context context, final int position, final WordItem item) {
        final HalfSelectionAwareLinearLayout container = new HalfSelectionAwareLinearLayout(context);
        // Rows are staggered by 7 ms per position, so row 10 is built 70 ms after posting and row
        // 0 at once.
        final int delay = 7 * position;
        container.postDelayed(new ItemRowPoster(this, context, container, item, position), delay);
        return container;
    }

    public WordItem getWordItem(int position) {
        return dictionary.getWordItem(null, position, false, subwordsEnabled);
    }

    @Override
    public int getCount() {
        return dictionary.getWordCount();
    }

    @Override
    public Object getItem(int position) {
        return getWordItem(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so ids follow positions and are not tied to items when
        // the data changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getItemView(position, getWordItem(position), convertView);
    }

    public static Spannable highlightText(CharSequence text, Context context, boolean italic,
                                          boolean bold) {

        Spannable spannable;

        // A Spannable argument is changed in place and returned. Any other text is wrapped in a
        // new SpannableString.
        if (text instanceof Spannable) {
            spannable = (Spannable) text;
        } else {
            spannable = new SpannableString(text);
        }
        Object[] spans = new Object[2];
        spans[0] = new FontManager.TypefaceSpan(FontManager.getTypeface(context, bold, italic));

        int style;
        // Example: bold true and italic false gives BOLD; both false gives NORMAL, and the spans
        // are still added.
        if (bold && italic) {
            style = Typeface.BOLD_ITALIC;
        } else if (bold) {
            style = Typeface.BOLD;
        } else {
            style = italic ? Typeface.ITALIC : Typeface.NORMAL;
        }

        spans[1] = new StyleSpan(style);

        for (Object span : spans) {
            // Both spans cover the full length with exclusive ends, so text inserted later at
            // either end is not styled.
            spannable.setSpan(span, 0, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return spannable;
    }

    /** sets bold and italic over the whole text */
    public static void applyStyle(android.text.Spannable text, Context context, boolean italic, boolean bold) {
        // Combines the flags with OR, so bold and italic give BOLD_ITALIC. With neither flag the
        // style is NORMAL and no span is added, unlike highlightText.
        final int style = (bold ? android.graphics.Typeface.BOLD : 0) | (italic ? android.graphics.Typeface.ITALIC : 0);
        if (style != android.graphics.Typeface.NORMAL)
            text.setSpan(new android.text.style.StyleSpan(style), 0, text.length(), android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /** the text in bold and italic as asked */
    public static android.text.Spannable createStyledText(String text, Context context, boolean italic, boolean bold) {
        // The result is always a new SpannableString, so the caller's String is untouched.
        final android.text.SpannableString styled = new android.text.SpannableString(text);
        applyStyle(styled, context, italic, bold);
        return styled;
    }
}
