package app.shared.core.flashcards.ui.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.AppSettings;
import app.dictionary.adapter.ItemViewHolder;
import app.flashcards.box.CardBox;

import com.evrivo.core.Dictionary;
import com.torvibex.container.flashcard.ui.FCSettingsFragment;

import java.util.List;

import org.torrinex.dictionaries.R;

/**
 * The card boxes of a product as a list: a row per box, bound by the brand
 * (AppSettings.bindCardView) in the list's mode. The more button of a row (boxes of several cards)
 * goes to moreListener, with the row's position as its tag.
 */
public class CardListAdapter extends BaseAdapter {

    /** The views of a box's row: the word's, and the box's mode, mark, level and more button. */
    public static class CardViewHolder extends ItemViewHolder {
        public final View rootView;
        public final ImageView modeIcon;
        public final ImageView markIcon;
        public final TextView levelText;
        public final View moreButton;
        public CardBox.CardBoxType boxType;

        public CardViewHolder(Context context, View root) {
            super(context, root);
            rootView = root;
            modeIcon = (ImageView) root.findViewById(R.id.mode_icon);
            markIcon = (ImageView) root.findViewById(R.id.mark_icon);
            levelText = (TextView) root.findViewById(R.id.level);
            moreButton = root.findViewById(R.id.more);
        }

        /** Lays the row out again for the texts just bound. */
        public void refresh() {
            rootView.requestLayout();
        }
    }

    public final Context context;
    public final List<CardBox> boxes;
    public final Dictionary dictionary;
    public FCSettingsFragment.ViewMode viewMode;
    public final View.OnClickListener moreListener;

    public CardListAdapter(Context context, List<CardBox> boxes, Dictionary dictionary,
            FCSettingsFragment.ViewMode viewMode, View.OnClickListener moreListener) {
        this.context = context;
        this.boxes = boxes;
        this.dictionary = dictionary;
        this.viewMode = viewMode;
        this.moreListener = moreListener;
    }

    @Override
    public int getCount() {
        return boxes.size();
    }

    @Override
    public CardBox getItem(int position) {
        return boxes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return boxes.get(position).id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.mflashcard_box_item, parent, false);
        CardViewHolder holder = (CardViewHolder) view.getTag();
        if (holder == null) {
            holder = new CardViewHolder(context, view);
            view.setTag(holder);
        }
        final CardBox box = getItem(position);
        holder.boxType = box.type;
        AppSettings.getInstance().bindCardView(context, holder, box, dictionary, viewMode, position, moreListener);
        return view;
    }
}
