package com.torvibex.container.flashcard.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import app.flashcards.CardBoxes;
import app.flashcards.box.CardBox;
import app.shared.core.flashcards.ui.list.CardListAdapter;

import com.torvibex.dictionary.LaunchApplication;

import java.util.ArrayList;

import org.torrinex.dictionaries.R;

/**
 * The flashcard settings screen. The card screens share its select-all menu item. The more button
 * of a box of several cards opens that box's settings (FCDetailSettingsActivity).
 */
public class FCSettingsFragment extends Fragment implements View.OnClickListener {

    /** how the boxes are listed: to look at them and open them, or to pick some (select all) */
    public enum ViewMode {
        NORMAL,
        SELECTION
    }

    public ViewMode viewMode = ViewMode.NORMAL;
    public CardListAdapter adapter;

    /** The current product's card boxes, each with its word and how far it is learnt. */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.mflashcard_settings_view, container, false);
        final CardBoxes boxes = LaunchApplication.instance.getDialogLauncher().getFlashcards();
        adapter = new CardListAdapter(inflater.getContext(), new ArrayList<CardBox>(boxes.cardBoxes), boxes.dictionary,
                viewMode, this);
        final ListView list = (ListView) view.findViewById(R.id.card_boxes);
        list.setEmptyView(view.findViewById(R.id.empty));
        list.setAdapter(adapter);
        return view;
    }

    @Override
    public void onClick(View moreButton) {
        FCDetailSettingsActivity.launch(getActivity(), adapter.getItem((Integer) moreButton.getTag()).id);
    }

    /** Back from a box's settings, which may have taken the box away. */
    @Override
    public void onResume() {
        super.onResume();
        setChanged(true);
    }

    /** When the boxes changed (a box's settings, an import), the list shows them afresh. */
    public void setChanged(boolean changed) {
        if (changed && adapter != null) {
            adapter.boxes.clear();
            adapter.boxes.addAll(LaunchApplication.instance.getDialogLauncher().getFlashcards().cardBoxes);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Shows the select-all item for a selection state, the same way the adding popup's button
     * does (AddCardsController.updateSelectAllIcon). Nothing happens before the menu exists.
     */
    public static void updateSelectAllItem(MenuItem item, boolean select) {
        if (item != null) {
            item.setIcon(select ? R.drawable.ic_action_reset_all_dark : R.drawable.ic_action_select_all_dark);
        }
    }
}
