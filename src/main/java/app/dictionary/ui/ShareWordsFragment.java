/*
 * Shows shared text in a scrolling TextView, turns each word that has dictionary items into a
 * clickable badge, and reports the chosen word to the hosting ShareActivity. onCreateView finds
 * the views, onAttach keeps the activity, and the first onResume runs buildText. buildText finds
 * each WordEntry in the text, wraps the ones that have items in a WordClickSpan and selects the
 * first. Selecting swaps the previous word's badge back to the plain style and gives the new word
 * the highlighted style, then resets the text and calls showEntry. The fields text and words must
 * be set before the first resume, and the spannable, the span list and the selection are shared
 * with the inner spans.
 */
package app.dictionary.ui;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.ReplacementSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.torvibex.dictionary.LaunchApplication;
import com.torvibex.dictionary.ShareActivity;
import com.evrivo.core.WordItem;

import org.torrinex.dictionaries.R;

import java.util.LinkedList;

import app.AppSettings;
import app.core.text.WordEntry;

/**
 *  Shared words.
 */
public class ShareWordsFragment extends androidx.fragment.app.Fragment
{
    /**
     * Set after the first onResume, so later resumes keep the built text and the current
     * selection.
     */
    public boolean initialized;
    public String text;
    /**
     * buildText searches for each entry from the end of the previous entry's match, so this list
     * must follow the order in which the words appear in text.
     */
    public LinkedList<WordEntry> words;
    public ScrollView scroll;
    public TextView textView;
    /**
     * Styled copy of text that every WordClickSpan edits in place; the TextView shows those edits
     * only after setText is called again.
     */
    public SpannableStringBuilder spannable;
    public LinkedList<WordClickSpan> spans;
    /**
     * The highlighted span; it is null before the first selection and stays null when no word has
     * items.
     */
    public WordClickSpan selected;
    public ShareActivity activity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View layout = inflater.inflate(R.layout.share_words, null);
        scroll = (ScrollView)layout.findViewById(R.id.scroll);
        // HighlightedWordSpan draws its rounded rectangle with a shadow layer, and
        // hardware-accelerated canvases before API 28 do not draw shadows for anything but text,
        // so this view uses a software layer.
        scroll.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        textView = (TextView)layout.findViewById(R.id.text);

        return layout;
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);

        // The cast requires the host to be a ShareActivity; any other activity throws
        // ClassCastException here.
        this.activity = (ShareActivity)activity;
    }

    /**
     * The old selection returns to its plain badge and the new span gets the selected badge and
     * fixes its wordItem. The text is set again so the view redraws, and the entry goes to the
     * activity with sync passed through. span must not be null.
     */
    public final void selectSpan(WordClickSpan span, boolean sync)
    {
        if (selected != null)
            selected.applySelection(false);
        selected = span;
        selected.applySelection(true);
        textView.setText(spannable);

        activity.showEntry(selected.entry, sync);
    }

    @Override
    public void onResume()
    {
        super.onResume();

        if (initialized)
            return;

        // LinkMovementMethod sends taps on ClickableSpans to WordClickSpan.onClick.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        buildText();

        initialized = true;
    }

    public final void buildText()
    {
        // The selection is cleared first because selectSpan would otherwise call
        // applySelection(false) on a span from the previous build, and that call would add the old
        // badge into the new spannable.
        selected = null;
        spannable = new SpannableStringBuilder(text);
        spans = new LinkedList<>();

        WordClickSpan firstSpan = null;
        // offset moves past each match, so a repeated word maps to its next occurrence. For the
        // text "go and go" with entries go, and, go, the ranges found are 0 to 2, 3 to 6 and 7 to
        // 9.
        for (int i = 0, offset = 0, count = words.size(); i < count; ++i)
        {
            WordEntry entry = words.get(i);
            int index = text.indexOf(entry.word, offset);
            WordClickSpan span = null;
            // An entry with no items gets no span and cannot be clicked, but offset still moves
            // past it.
            if (!entry.items.isEmpty())
            {
                span = new WordClickSpan(entry, index, index + entry.word.length());
                spannable.setSpan(span, index, index + entry.word.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spans.add(span);
            }
            offset = index + entry.word.length();
            // The first clickable entry in text order becomes the initial selection.
            if (firstSpan == null && span != null) firstSpan = span;
        }

        // The last character is drawn at 1% size; an empty text has none.
        if (!text.isEmpty())
            spannable.setSpan(new RelativeSizeSpan(0.01f), text.length() - 1, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Each rebuild starts with the view scrolled to the top.
        scroll.scrollTo(0, 0);

        // When no word is clickable, the plain text is shown and the activity is told there are no
        // words; otherwise selectSpan sets the text itself.
        if (firstSpan == null)
        {
            textView.setText(spannable);

            activity.showNoWords();
        }
        else
        {
            // The initial selection passes sync as false, while a tap passes true.
            selectSpan(firstSpan, false);
        }
    }

    /**
     * Clickable span for one WordEntry from start to end in the fragment's spannable. It owns one
     * badge ReplacementSpan over the same range and replaces that badge each time its selection
     * state changes.
     */
    public class WordClickSpan extends ClickableSpan
    {
        /**
         * The badge currently set on the spannable for this word; it is null only until the
         * constructor's first applySelection.
         */
        public ReplacementSpan span;
        /**
         * The entry's first item, assigned on the first selection and kept after the word is
         * deselected.
         */
        public WordItem wordItem;
        public final WordEntry entry;
        public final int start;
        public final int end;

        public WordClickSpan(WordEntry entry, int start, int end)
        {
            this.entry = entry;
            this.start = start;
            this.end = end;
            // The constructor already places the plain badge, so the fragment's spannable must
            // exist before any span is created.
            applySelection(false);
        }

        /**
         * An unselected word gets an underlined badge in flat style and a rounded badge otherwise,
         * while a selected word always gets a rounded badge in the selected colours. The padding
         * is 4 dip in flat style and 10 dip otherwise, and the corner radius is always 4 dip.
         */
        public final void applySelection(boolean selected)
        {
            // Every span that buildText creates has a non-empty items list, so getFirst does not
            // fail here.
            if (selected)
                wordItem = entry.items.getFirst();
            // The old badge is removed before the new one is set, which keeps one badge per word;
            // the new badge is stored in the field as it is set.
            if (span != null)
                spannable.removeSpan(span);
            spannable.setSpan(span = !selected && AppSettings.getInstance().isFlatStyle()
                    ? new UnderlinedWordSpan(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics()), Color.parseColor("#002c70"))
                    : new HighlightedWordSpan(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, AppSettings.getInstance().isFlatStyle() ? 4 : 10, getResources().getDisplayMetrics()),
                            Color.parseColor(selected ? "#ffffff" : "#393939"), Color.parseColor(selected ? "#002c70" : "#eaeaea"), Color.parseColor("#666666"),
                            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics())), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        @Override
        public void onClick(View widget)
        {
            // Tapping the word that is already selected does nothing.
            if (selected != this)
                selectSpan(this, true);
        }

        /**
         * Left empty so the default link colour and underline are not applied; the badge spans do
         * all the drawing.
         */
        @Override
        public void updateDrawState(TextPaint ds)
        {
        }
    }

    /**
     * Base for spans that draw a word in place of its characters. The reported width is the text
     * width plus padding on both sides plus one dip.
     */
    public static abstract class WordBadgeSpan extends ReplacementSpan
    {
        // One dip in pixels
        public static final float density = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,
                LaunchApplication.instance.getResources().getDisplayMetrics());

        public final float padding;
        public final int color;

        public WordBadgeSpan(float padding, int color)
        {
            this.padding = padding;
            this.color = color;
        }

        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm)
        {
            // For example, text measuring 50 px with 4 dip padding at a density of 2 gives 50 +
            // (16 + 2) = 68 px. fm is left unchanged, so the line keeps the paint's own height.
            return (int)(paint.measureText(text.subSequence(start, end).toString()) + (2 * padding + density));
        }
    }

    public static class UnderlinedWordSpan extends WordBadgeSpan
    {
        public UnderlinedWordSpan(float padding, int color)
        {
            super(padding, color);
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint)
        {
            // These calls change the colour and flags of the paint passed in. The text is shifted
            // right by padding so it sits inside the width that getSize reported.
            paint.setColor(this.color);
            paint.setFlags(paint.getFlags() | Paint.UNDERLINE_TEXT_FLAG);
            canvas.drawText(text, start, end, x + this.padding, y, paint);
        }
    }

    public static class HighlightedWordSpan extends WordBadgeSpan
    {
        public final int bkColor;
        public final int shadowColor;
        public final float radius;

        public HighlightedWordSpan(float padding, int textColor, int bkColor, int shadowColor, float radius)
        {
            super(padding, textColor);

            this.bkColor = bkColor;
            this.shadowColor = shadowColor;
            this.radius = radius;
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint)
        {
            final float measureText = paint.measureText(text.subSequence(start, end).toString());
            paint.setColor(this.bkColor);
            // The shadow falls one dip down with a two-dip blur.
            paint.setShadowLayer(2 * density, 0, density, this.shadowColor);
            // For x = 0, a text width of 50 and a padding of 8 at a density of 2, the rectangle
            // runs from 2 to 66 across, and from the line top to four dips above the bottom.
            canvas.drawRoundRect(new RectF(density + x, top,
                            2 * this.padding + (measureText + x), bottom - 4 * density),
                    this.radius, this.radius, paint);
            // The shadow is cleared before the text is drawn, so only the background casts it.
            paint.clearShadowLayer();
            paint.setColor(this.color);
            // The text is drawn at padding from x and one dip below the baseline, which matches
            // the background's downward offset.
            canvas.drawText(text, start, end, x + padding, density * 1 + y, paint);
        }
    }
}
