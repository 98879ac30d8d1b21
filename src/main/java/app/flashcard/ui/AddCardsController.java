/*
 * Builds and runs the add-cards popup for the box that CardBoxes holds as currentBox. It wraps
 * each entry in a Card, sizes the grid and starts rendering. AddCardsGridSetup is posted to the
 * grid and later attaches the adapter and the broadcast receiver. Clicks go to
 * AddCardsClickListener and item-click broadcasts go to SelectAllReceiver, and both read this
 * controller's public fields. When the popup closes, onDismiss stops rendering, applies the
 * selection, stores the box and frees the renderer.
 */
package app.flashcard.ui;

import android.content.BroadcastReceiver;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;

import ui.popup.ArrowPopupWindow;
import app.flashcards.CardBoxes;
import app.flashcards.RenderManager;
import app.flashcards.box.CardBox;
import app.flashcards.box.CardEntry;
import app.flashcards.card.Card;
import app.core.main.flashcards.ui.adapter.CardAdapter;
import app.core.main.flashcards.ui.render.CardRenderer;

import androidx.fragment.app.Fragment;

import com.torvibex.dictionary.LaunchApplication;

import java.util.ArrayList;
import java.util.List;

import org.torrinex.dictionaries.R;

/**
 * Controller for create Flashcards feature screen
 */
public class AddCardsController implements ArrowPopupWindow.DismissListener {

    public ArrowPopupWindow popup;
    public CardAdapter adapter;
    public ImageView selectAllButton;
    public final Fragment fragment;
    public final CardBox box;
    public RenderManager cardManager;
    public final View.OnClickListener clickListener;
    public final BroadcastReceiver selectAllReceiver;

    public CardRenderer renderer;
    public ArrayList<Card> cards;

    /**
     * CardBoxes.currentBox must be set before construction; otherwise an IllegalStateException is
     * thrown before the popup is created.
     */
    public AddCardsController(Fragment settingsFragment) {
        this.selectAllReceiver = new SelectAllReceiver(this);
        this.clickListener = new AddCardsClickListener(this);
        fragment = settingsFragment;

        CardBoxes model = LaunchApplication.instance.getDialogLauncher().getFlashcards();
        box = model.currentBox;
        if (box == null)
            throw new IllegalStateException("Missing init FlashCardProvider.tmpBoxForAdding ");

        popup = new ArrowPopupWindow(settingsFragment.getActivity().getApplicationContext(), R.layout.mflashcard_quickaction_adding_card);
        // The window's dismissal goes to the ArrowPopupWindow, and this controller is registered
        // as that popup's dismissListener, so a dismissal can reach onDismiss.
        popup.popupWindow.setOnDismissListener(popup);
        popup.dismissListener = this;

        View content = popup.contentView;
        GridView grid = ((GridView) content.findViewById(R.id.cards_grid));
        WebView webView = (WebView) content.findViewById(R.id.flash_card_web_view1);

        grid.setLayoutTransition(null);
        renderer = new CardRenderer(webView);
        List<CardEntry> entries = box.entries;
        ArrayList<Card> cards = new ArrayList<Card>();
        for (int index = 0; index < entries.size(); index++) {
            CardEntry entry = entries.get(index);
            Card card = new Card(entry, box);
            cards.add(card);
            // Each card's listener carries its index in box.entries, so cards list order must
            // match entry order.
            card.setListener(new ViewWaiter(this, index));
        }
        this.cards = cards;

        // A single card gets one column; otherwise the grid fits as many columns as its width
        // allows.
        if (cards.size() == 1) {
            grid.setNumColumns(1);
        } else {
            grid.setNumColumns(GridView.AUTO_FIT);
        }

        // Adapter creation and receiver registration run 50 ms later on the grid's message queue,
        // so adapter is null until then.
        grid.postDelayed(new AddCardsGridSetup(this, grid), 50);
        // Initialize selectAllButton
        selectAllButton = (ImageView) content.findViewById(R.id.select_all);
        selectAllButton.setOnClickListener(clickListener);
        boolean isSelectTypeAll = box.isAllSelected();
        // Passes the negated state: with every entry selected the button gets the select-all
        // drawable, otherwise the reset-all one.
        updateSelectAllIcon(selectAllButton, !isSelectTypeAll);
        content.findViewById(R.id.info).setOnClickListener(clickListener);
        content.findViewById(R.id.done).setOnClickListener(clickListener);

        // Starts a fresh render pass over the new cards; onDismiss later sets cancelRequested on
        // this same manager.
        cardManager = RenderManager.restartRendering();
        cardManager.startRenderingSkipFront(cards);


    }

    /**
     * true shows the reset-all drawable, false the select-all drawable.
     */
    public static void updateSelectAllIcon(ImageView button, boolean select) {
        button.setImageResource(select ? R.drawable.ic_action_reset_all_dark : R.drawable.ic_action_select_all_dark);
    }

    @Override
    public final void onDismiss() {
        cardManager.cancelRequested = true;
        box.applySelection();
        CardBoxes model = LaunchApplication.instance.getDialogLauncher().getFlashcards();
        // The box is added and saved only if it has selected cards or is already stored, so a new
        // box with nothing selected is dropped.
        if (box.hasSelectedCards() || model.cardBoxes.contains(box)) {
            model.addBox(box);
            model.saveBoxes();
        }
        // The renderer and cards are released last, after the box has been saved.
        if (renderer != null && cards != null) {
            renderer.destroy();
            renderer.releaseCards(cards);
        }
    }
}
