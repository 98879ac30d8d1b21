/*
 * Shows the cards of one flashcard box in a grid and lets the user select, deselect and remove
 * them, writing each change through the flashcard provider. In ADD_CARDS mode the box is the
 * provider's temporary adding box; in every other mode it is looked up by id. onCreateView wraps
 * each box card in a Card that is bound to one shared WebCardView, hands the list to the
 * CardManager singleton and defers grid setup to DelayedGridSetup. Card clicks arrive as a local
 * broadcast while the fragment is started, and onStop saves the box. The "Select all" item is kept
 * in step with whether every card is selected.
 */
package org.torrinex.dictionaries.flashcard.ui;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;

import com.torvibex.dictionary.LaunchApplication;
import com.evrivo.branding.BrandingManager;

import java.util.ArrayList;
import java.util.List;

import org.torrinex.dictionaries.BrandingTheme;
import org.torrinex.dictionaries.R;
import org.torrinex.dictionaries.flashcard.CardManager;
import org.torrinex.dictionaries.flashcard.FlashCardProvider;
import org.torrinex.dictionaries.flashcard.data.FlashCardBox;
import org.torrinex.dictionaries.flashcard.quiz.Card;
import org.torrinex.dictionaries.flashcard.ui.adapter.CardAdapter;
import org.torrinex.dictionaries.flashcard.ui.widget.WebCardView;

public class FCDetailSettingsFragment extends Fragment {

    /**
     * Argument key for the box id; it is read only outside ADD_CARDS mode.
     */
    private static final String INITIAL_FLASHCARD_BOX_ID = "INITIAL_FLASHCARD_BOX_ID";

    private static final String LAUNCH_MODE = "LAUNCH_MODE";

    LaunchMode launchMode;
    WebCardView webCardView;

    private FlashCardBox box;
    /**
     * List of cards of box.
     */
    List<Card> cards;
    /**
     * adapter for {@link #cards}
     */
    CardAdapter adapter;

    private CardManager cardManager;

    /**
     * One receiver per fragment: it is registered in onStart and unregistered in onStop, so clicks
     * are handled only while the fragment is started.
     */
    private final BroadcastReceiver cardClickReceiver = new CardClickReceiver(this);
    MenuItem selectAllItem;

    /**
     * Each wrapper's view callback gets the card's position in the box, so list order matches box
     * order; the third box card gets index 2.
     */
    private List<Card> createCards(WebCardView webCardView) {
        List<Card> list = new ArrayList<Card>();
        for (int i = 0, cardsSize = box.getCards().size(); i < cardsSize; i++) {
            Card card = new Card(box.getCards().get(i), box);
            list.add(card);
            card.setViewCallback(new CardViewCallback(this, webCardView, i));
        }
        return list;
    }

    public static FCDetailSettingsFragment newInstance(long boxId, LaunchMode launchMode) {
        FCDetailSettingsFragment f = new FCDetailSettingsFragment();

        Bundle args = new Bundle();
        args.putLong(INITIAL_FLASHCARD_BOX_ID, boxId);
        args.putSerializable(LAUNCH_MODE, launchMode);
        f.setArguments(args);

        return f;
    }

    /**
     * The loop stops at the first unselected card. An empty list returns true because the loop
     * never runs.
     */
    final boolean allCardsSelected() {
        boolean res = true;
        for (Card card : cards) {
            if (!card.getData().isSelected()) {
                res = false;
                break;
            }
        }
        return res;
    }

    private void applyTheme() {
        BrandingTheme theme = BrandingManager.getInstance().getTheme();
        if (theme != null) {
            // Only the grid is themed, and the view must exist, which is why the callers are
            // onViewCreated and onStart.
            theme.apply(true, getView().findViewById(R.id.cards_grid));
        }
    }

    /**
     * After prepare, a box already held by the provider is always updated and saved. A box the
     * provider does not hold is added only when needsSaving is true; otherwise nothing is written.
     */
    final void saveBox() {
        box.prepare();
        FlashCardProvider flashCardProvider = LaunchApplication.instance.getFlashcardModule().getProvider();
        if (box.needsSaving() || flashCardProvider.containsBox(box)) {
            if (flashCardProvider.containsBox(box)) {
                flashCardProvider.updateBox(box);
            } else {
                flashCardProvider.addBox(box);
            }
            flashCardProvider.save();
        }
    }

    public final void removeCard(Card card) {
        int cardIndex = cards.indexOf(card);
        // A card that is not in the list is ignored, so a repeated removal of the same card
        // changes nothing.
        if (cardIndex >= 0) {
            // The data is unflagged and detached from the box before the wrapper leaves the
            // adapter and is released.
            card.getData().setInBox(false);
            box.getCards().remove(card.getData());
            adapter.remove(card);
            card.release();
            if (cards.isEmpty()) {
                /** Remove box if user removed all cards from it */
                LaunchApplication.instance.getFlashcardModule().getProvider().removeBox(box.getId());
                LaunchApplication.instance.getFlashcardModule().getProvider().save();

                // With its box deleted, the host activity has nothing left to show and is closed.
                getActivity().finish();
            } else {
                LaunchApplication.instance.getFlashcardModule().getProvider().save();
                /** to sync "Select all"/"Unselect all" with {@link #allCardsSelected()} */
                FCSettingsFragment.updateSelectAllItem(selectAllItem, !allCardsSelected());
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(BrandingManager.getInstance().getDetailSettingsMenu(getActivity()), menu);

        // The info item is hidden only in DETAIL_SETTINGS mode; in ADD_CARDS mode it opens the
        // adding-info dialog.
        if (launchMode == LaunchMode.DETAIL_SETTINGS && menu.findItem(R.id.info) != null) {
            menu.findItem(R.id.info).setVisible(false);
        }

        // The negated flag is passed: when every card is selected, false is passed, and one
        // unselected card makes it true.
        selectAllItem = menu.findItem(R.id.select_all);
        /** Sync option items with selected/unselected items, NOT vice-versa */
        FCSettingsFragment.updateSelectAllItem(selectAllItem, !allCardsSelected());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The launch mode is required, and its absence is treated as a caller error.
        launchMode = (LaunchMode) getArguments().getSerializable(LAUNCH_MODE);
        if (launchMode == null) {
            throw new IllegalArgumentException("Arguments for " + getClass().getCanonicalName() +
                    " must contains " + LaunchMode.class.getCanonicalName());
        }
        if (launchMode == LaunchMode.ADD_CARDS) {
            // The provider's tmpBoxForAdding must be filled before the adding screen opens;
            // otherwise an IllegalStateException ends creation.
            box = LaunchApplication.instance.getFlashcardModule().getProvider().tmpBoxForAdding;
            if (box == null) {
                throw new IllegalStateException("Missing init FlashCardProvider.tmpBoxForAdding ");
            }
        } else {
            final long id = getArguments().getLong(INITIAL_FLASHCARD_BOX_ID);
            // Bundle.getLong returns 0 when the key is absent.
            box = LaunchApplication.instance.getFlashcardModule().getProvider().getBox(id);
        }

        View view = inflater.inflate(R.layout.mflashcard_detail_settings_view, container, false);
        GridView grid = (GridView) view.findViewById(R.id.cards_grid);

        /** Disable animation. */
        grid.setLayoutTransition(null);

        WebView webView = (WebView) view.findViewById(R.id.flash_card_web_view1);
        webCardView = new WebCardView(webView);
        cards = createCards(webCardView);
        // A single card gets one column across the full width; two or more let the grid fit as
        // many columns as the width allows.
        if (cards.size() == 1) {
            grid.setNumColumns(1);
        } else {
            grid.setNumColumns(GridView.AUTO_FIT);
        }
        // The rest of the grid setup runs in DelayedGridSetup 50 ms after being posted to the
        // grid.
        grid.postDelayed(new DelayedGridSetup(this, grid), 50);

        cardManager = CardManager.getInstance();
        // The singleton holds this list until onDestroy calls reset on it.
        cardManager.setCards(cards);

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A null cardManager means onCreateView never ran, so there are no cards to release.
        if (cardManager != null) {
            cardManager.reset();
            for (Card card : cards) {
                card.release();
            }
        }
        if (webCardView != null && cards != null) {
            webCardView.destroy();
            webCardView.releaseCards(cards);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean res = false;
        if (item.getItemId() == R.id.select_all) {
            // Select all is a toggle: if every card is selected, all are cleared, and otherwise
            // all are selected; with 2 of 3 selected, all 3 end up selected. The change is written
            // to the provider at once.
            boolean allSelected = allCardsSelected();
            for (Card card : cards) {
                card.getData().setSelected(!allSelected);
            }
            LaunchApplication.instance.getFlashcardModule().getProvider().updateBox(box);
            LaunchApplication.instance.getFlashcardModule().getProvider().save();

            adapter.notifyDataSetChanged();
            /** Change state of selected/unselected items after click on option */
            FCSettingsFragment.updateSelectAllItem(item, allSelected);
            res = true;
        } else if (item.getItemId() == R.id.info) {
            FCAddingCardsActivity.showAddingInfoDialog(this);
            res = true;
        } else {
            res = super.onOptionsItemSelected(item);
        }
        return res;
    }

    @Override
    public void onStart() {
        super.onStart();
        applyTheme();
        // The receiver listens for the "FC_HOLDER_ITEM_CLICK_BROADCAST" action.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(cardClickReceiver,
                new IntentFilter("FC_HOLDER_ITEM_CLICK_BROADCAST"));
    }

    @Override
    public void onStop() {
        super.onStop();
        // Saving on every stop persists the selection when the host finishes, including the Up
        // path of the detail activity, which does not save on its own.
        saveBox();
        LocalBroadcastManager.getInstance(getActivity())
                .unregisterReceiver(cardClickReceiver);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        applyTheme();
        // The menu is requested only after onCreateView has filled cards, so onCreateOptionsMenu
        // can call allCardsSelected on a list that exists.
        setHasOptionsMenu(true);
    }


}
