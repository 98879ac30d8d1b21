package app.core.main.flashcards.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.catalog.AppUtils;
import app.core.main.flashcards.ui.render.CardRenderer;
import app.dialog.DialogTags;
import app.dictionary.brand.flashcards.dialogs.ConfirmDialog;
import app.flashcard.ui.CardSettingsFragment;
import app.flashcards.card.Card;

import java.util.List;

import org.torrinex.dictionaries.R;

/**
 * The cards of a box in a grid: each cell shows the card's picture once the renderer has drawn it
 * (until then the text of its page, or its word while the page is being made) and whether the card
 * is selected. A tap selects or deselects the card and broadcasts FC_HOLDER_ITEM_CLICK_BROADCAST. In
 * a box's settings a long tap asks whether to remove the card; the screen hears the answer
 * (REMOVE_CARD, the card under "QUIZ_CARD").
 */
public class CardAdapter extends BaseAdapter implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    public static final String ITEM_CLICK_ACTION = "FC_HOLDER_ITEM_CLICK_BROADCAST";

    public final Context context;
    public final GridView grid;
    public final List<Card> cards;
    public final CardSettingsFragment.LaunchMode mode;
    public final CardRenderer renderer;

    public CardAdapter(Context context, GridView grid, List<Card> cards, CardSettingsFragment.LaunchMode mode, CardRenderer renderer) {
        this.context = context;
        this.grid = grid;
        this.cards = cards;
        this.mode = mode;
        this.renderer = renderer;
        grid.setOnItemClickListener(this);
        if (mode == CardSettingsFragment.LaunchMode.DETAIL_SETTINGS) {
            grid.setOnItemLongClickListener(this);
        }
    }

    @Override
    public int getCount() {
        return cards.size();
    }

    @Override
    public Card getItem(int position) {
        return cards.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.mflashcard_card_item, parent, false);
        bind(view, getItem(position));
        return view;
    }

    public final void bind(View view, Card card) {
        final ImageView image = (ImageView) view.findViewById(R.id.card_image);
        final TextView text = (TextView) view.findViewById(R.id.card_text);
        if (card.thumbnail != null) {
            image.setImageBitmap(card.thumbnail);
            image.setVisibility(View.VISIBLE);
            text.setVisibility(View.GONE);
        } else {
            image.setImageDrawable(null);
            image.setVisibility(View.GONE);
            text.setVisibility(View.VISIBLE);
            // The page's style sheet is no text to show.
            text.setText(card.backHtml != null ? Html.fromHtml(card.backHtml.replaceAll("(?s)<head>.*?</head>", ""))
                    : card.box.item.text);
        }
        view.findViewById(R.id.card_check).setVisibility(card.entry.selected ? View.VISIBLE : View.INVISIBLE);
    }

    /** Shows the card at the position again, if its cell is on screen. */
    public void refresh(int position) {
        final View view = grid.getChildAt(position - grid.getFirstVisiblePosition());
        if (view != null && position < cards.size()) {
            bind(view, cards.get(position));
        }
    }

    /** the width a card picture is drawn at */
    public int getCellWidth() {
        return grid.getColumnWidth() > 0 ? grid.getColumnWidth() : grid.getWidth() / 2;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        final Card card = getItem(position);
        card.entry.selected = !card.entry.selected;
        bind(view, card);
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(ITEM_CLICK_ACTION));
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        final ConfirmDialog dialog = new ConfirmDialog();
        AppUtils.dialogSetup(DialogTags.REMOVE_CARD, null).applyTo(dialog);
        dialog.getArguments().putSerializable("QUIZ_CARD", getItem(position));
        dialog.show(((FragmentActivity) context).getSupportFragmentManager(), DialogTags.REMOVE_CARD.toString());
        return true;
    }
}
