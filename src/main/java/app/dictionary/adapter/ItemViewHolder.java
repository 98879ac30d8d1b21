package app.dictionary.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.catalog.FontManager.TypefaceApplier;
import app.common.util.FontManager;
import app.dictionary.WordViewOptions;

import com.evrivo.core.WordItem;

import org.torrinex.dictionaries.R;

/**
 * The views of one word list row, looked up once when the row is created and kept in the row's
 * tag. A view the row's layout lacks stays null.
 */
public class ItemViewHolder {
    public final Context context;
    public final View root;
    public final View container;
    public final TextView titleView;
    public final TextView subtitleView;
    public final ImageView iconView;
    public final TextView labelView;
    public final ImageView lockView;
    public final TextView grammarView;
    public final View hintView;
    public final TextView infoView;
    public final TextView detailsView;
    public final ImageView statusIcon;
    public final TextView folderNameView;
    public final ImageView folderIcon;
    public final View defaultLogo;
    public final View morphoLogo;
    public final TextView phrasesAsWords;
    public final View useCursive;

    /** the item the row shows, set by applyOptions */
    public WordItem item;
    /** the list owner the row reports icon taps to, set by applyOptions */
    public WordViewOptions options;
    public Object marker;
    public int sortIndex = -1;
    public boolean useDictFunction;

    public ItemViewHolder(Context context, View root) {
        this.context = context;
        this.root = root;
        container = root.findViewById(R.id.parent);
        titleView = (TextView) root.findViewById(R.id.title);
        subtitleView = (TextView) root.findViewById(R.id.subtitle);
        iconView = (ImageView) root.findViewById(R.id.icon_left);
        labelView = (TextView) root.findViewById(R.id.label);
        lockView = (ImageView) root.findViewById(R.id.lock);
        grammarView = (TextView) root.findViewById(R.id.grammar);
        hintView = root.findViewById(R.id.hint);
        infoView = (TextView) root.findViewById(R.id.info);
        detailsView = (TextView) root.findViewById(R.id.details);
        statusIcon = (ImageView) root.findViewById(R.id.status_icon);
        folderNameView = (TextView) root.findViewById(R.id.folder_name);
        folderIcon = (ImageView) root.findViewById(R.id.folder_icon);
        defaultLogo = root.findViewById(R.id.default_logo);
        morphoLogo = root.findViewById(R.id.morpho_logo);
        phrasesAsWords = (TextView) root.findViewById(R.id.phrases);
        useCursive = root.findViewById(R.id.cursive);
        applyTypeface(context, titleView);
        applyTypeface(context, subtitleView);
    }

    /**
     * Gives the text view the app font in the style it already has.
     */
    public static void applyTypeface(Context context, TextView view) {
        if (view != null) {
            final Typeface typeface = view.getTypeface();
            final int style = typeface != null ? typeface.getStyle() : Typeface.NORMAL;
            final boolean bold = (style & Typeface.BOLD) != 0;
            final boolean italic = (style & Typeface.ITALIC) != 0;
            TypefaceApplier.applyTypefaceStyle(view, FontManager.getTypeface(context, bold, italic), style);
        }
    }

    /**
     * Binds the row to its item and owner: a tap on the row's icon is reported to the owner.
     */
    public void applyOptions(WordViewOptions options, WordItem item) {
        this.options = options;
        this.item = item;
        if (iconView != null) {
            iconView.setOnClickListener(options != null ? new IconClickListener(this) : null);
        }
    }

    /**
     * Returns the row to its unbound state, so nothing of a previous item shows in a reused row.
     */
    public void reset() {
        item = null;
        options = null;
        marker = null;
        sortIndex = -1;
        useDictFunction = false;
        if (titleView != null) {
            titleView.setText("");
        }
        if (subtitleView != null) {
            subtitleView.setText("");
        }
        if (iconView != null) {
            iconView.setOnClickListener(null);
            iconView.setClickable(false);
        }
        hide(labelView);
        hide(lockView);
        hide(grammarView);
        hide(hintView);
        hide(statusIcon);
        hide(folderNameView);
        hide(folderIcon);
        hide(phrasesAsWords);
    }

    public static void hide(View view) {
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Reports a tap on the row's icon to the row's owner.
     */
    public static class IconClickListener implements View.OnClickListener {
        public final ItemViewHolder holder;

        public IconClickListener(ItemViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onClick(View v) {
            if (holder.options != null && holder.item != null) {
                holder.options.onItemClicked(holder, holder.item);
            }
        }
    }
}
