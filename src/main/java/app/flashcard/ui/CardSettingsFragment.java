/*
 * Fragment that shows a grid of a box's cards so the reader can choose which are selected. In
 * ADD_CARDS mode it uses CardBoxes.currentBox; in DETAIL_SETTINGS mode it uses a stored box looked
 * up by id. onCreateView wraps the entries in Cards and starts rendering, SettingsGridSetup runs
 * after a delay, and the options menu toggles every selection at once. Each onStop commits the
 * selection to CardBoxes; when the activity is finishing, rendering is also cancelled and the
 * cards are reset.
 */
package app.flashcard.ui;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;

import app.AppSettings;
import app.catalog.ThemeSelector;
import app.flashcards.CardBoxes;
import app.flashcards.RenderManager;
import app.flashcards.box.CardBox;
import app.flashcards.box.CardEntry;
import app.flashcards.card.Card;
import app.core.main.flashcards.ui.adapter.CardAdapter;
import app.core.main.flashcards.ui.render.CardRenderer;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.torvibex.container.flashcard.ui.FCAddingCardsActivity;
import com.torvibex.container.flashcard.ui.FCSettingsFragment;
import com.torvibex.dictionary.LaunchApplication;

import java.util.ArrayList;
import java.util.List;

import org.torrinex.dictionaries.R;

public class CardSettingsFragment extends Fragment {

    public List<Card> cards;
    public CardAdapter adapter;

    public CardBox box;
    public RenderManager cardManager;
    public MenuItem selectAllItem;

    public CardRenderer renderer;
    public LaunchMode mode;
    public final BroadcastReceiver receiver = new CardSettingsReceiver(this);

    /**
     * Applies the selection, then stores the box: a box that replaceBox does not find is added,
     * and saving follows in both cases.
     */
    public void commitBox() {
        CardBoxes model = LaunchApplication.instance.getDialogLauncher().getFlashcards();

        CardBox toCommit = this.box;
        toCommit.applySelection();
        // A box with no selected cards that is not yet stored is skipped, and nothing is saved.
        if (!box.hasSelectedCards() && !model.cardBoxes.contains(toCommit)) {
            return;
        }
        if (!model.replaceBox(toCommit)) {
            model.addBox(toCommit);
        }
        model.saveBoxes();
    }

    /**
     * Mode passed in the "LAUNCH_MODE" argument.
     */
    public enum LaunchMode {
        /**
         * Adding cards of the box prepared for adding
         */
        ADD_CARDS,

        /**
         * Settings of an existing box
         */
        DETAIL_SETTINGS
    }

    /**
     * Returns early when there is no theme selector. getView() must be non-null here; both callers
     * run after the view exists.
     */
    public final void updateGridAnimation() {
        ThemeSelector selector = AppSettings.getInstance().getThemeSelector();
        if (selector == null) {
            return;
        }
        selector.applyBackgroundUnlessFixed(true, getView().findViewById(R.id.cards_grid));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A missing LAUNCH_MODE argument raises IllegalArgumentException; getArguments() itself
        // must be non-null.
        mode = (LaunchMode) getArguments().getSerializable("LAUNCH_MODE");
        if (mode == null) {
            throw new IllegalArgumentException("Arguments for " + CardSettingsFragment.class.getCanonicalName() + " must contains " + LaunchMode.class.getCanonicalName());
        }

        if (mode == LaunchMode.ADD_CARDS) {
            box = LaunchApplication.instance.getDialogLauncher().getFlashcards().currentBox;
            if (box == null)
                throw new IllegalStateException("Missing init FlashCardProvider.tmpBoxForAdding ");
        } else {
            // The id comes from INITIAL_FLASHCARD_BOX_ID, and the loop below dereferences box, so
            // the id must match a stored box.
            long id = getArguments().getLong("INITIAL_FLASHCARD_BOX_ID");
            box = LaunchApplication.instance.getDialogLauncher().getFlashcards().findBoxById(id);
        }

        View rootView = inflater.inflate(R.layout.mflashcard_detail_settings_view, container, false);
        GridView grid = ((GridView) rootView.findViewById(R.id.cards_grid));
        grid.setLayoutTransition(null);
        WebView webView = (WebView) rootView.findViewById(R.id.flash_card_web_view1);
        renderer = new CardRenderer(webView);
        List<Card> cards = new ArrayList<Card>();
        for (int index = 0; index < box.entries.size(); index++) {
            CardEntry entry = box.entries.get(index);
            final Card card = new Card(entry, box);
            cards.add(card);
            // Each listener carries its entry index, so card order matches box.entries.
            card.setListener(new CardItemListener(this, renderer, index));
        }
        this.cards = cards;

        if (cards.size() == 1) {
            grid.setNumColumns(1);
        } else {
            grid.setNumColumns(GridView.AUTO_FIT);
        }

        // Grid setup is deferred 50 ms to SettingsGridSetup on the grid's message queue.
        grid.postDelayed(new SettingsGridSetup(this, grid), 50);

        cardManager = RenderManager.restartRendering();
        cardManager.startRenderingSkipFront(cards);
        return rootView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(AppSettings.getInstance().getCardsMenuRes(getActivity()), menu);
        // The info item is hidden in DETAIL_SETTINGS; the inflated menu resource may lack it,
        // hence the null check.
        if (this.mode == LaunchMode.DETAIL_SETTINGS) {
            if (menu.findItem(R.id.info) != null)
                menu.findItem(R.id.info).setVisible(false);
        }
        selectAllItem = menu.findItem(R.id.select_all);
        // The state is negated as for AddCardsController's icon: when every card is selected the
        // item is given false.
        FCSettingsFragment.updateSelectAllItem(selectAllItem, !checkAllSelected());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        updateGridAnimation();
        setHasOptionsMenu(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.select_all) {
            // Flips all cards together and passes the pre-flip state to the item. Example: with 3
            // of 5 selected, select is false, so all 5 become selected.
            boolean select = checkAllSelected();
            for (Card c : cards) {
                c.entry.selected = !select;
            }
            adapter.notifyDataSetChanged();
            FCSettingsFragment.updateSelectAllItem(item, select);
            return true;
        } else if (item.getItemId() == R.id.info) {
            FCAddingCardsActivity.showAddingInfoDialog(this);
            return true;
        }
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Frees the renderer and the cards only if onCreateView created both.
        if (renderer != null && cards != null) {
            renderer.destroy();
            renderer.releaseCards(cards);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        updateGridAnimation();
        // The same broadcast action as in AddCardsGridSetup. This registration pairs with
        // unregisterReceiver in onStop().
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver, new IntentFilter("FC_HOLDER_ITEM_CLICK_BROADCAST"));
    }

    @Override
    public void onStop() {
        super.onStop();

        // The selection is committed on every stop, not only when the activity finishes.
        commitBox();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);

        // activity is finishing
        if (getActivity().isFinishing() && cardManager != null) {
            cardManager.cancelRequested = true;
            cardManager = null;
            // Only when finishing, after rendering is cancelled, each card is reset.
            for (Card card : cards) {
                card.reset();
            }
        }
    }

    /**
     * Returns true for an empty list and stops at the first unselected card.
     */
    public final boolean checkAllSelected() {
        boolean allSelected = true;
        for (Card c : cards) {
            if (!c.entry.selected) {
                allSelected = false;
                break;
            }
        }
        return allSelected;
    }
}
