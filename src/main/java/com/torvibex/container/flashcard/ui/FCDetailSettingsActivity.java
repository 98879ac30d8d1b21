/*
 * Shows a card box's settings in a CardSettingsFragment in DETAIL_SETTINGS mode. The box id comes
 * from the launch intent on first start and from saved state after recreation; onSaveInstanceState
 * writes that saved state. A confirmed REMOVE_CARD dialog result takes the card out of both the
 * box and the fragment's list and saves all boxes. When the last card is removed, the box itself
 * is deleted and the activity closes.
 */
package com.torvibex.container.flashcard.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.FragmentTransaction;

import app.dialog.DialogTags;
import app.flashcard.ui.CardSettingsFragment;
import app.flashcards.box.CardBox;
import app.flashcards.box.CardEntry;
import app.flashcards.card.Card;
import app.catalog.AppUtils;
import app.AppSettings;

import com.torvibex.ActionBarActivity;
import com.torvibex.dictionary.LaunchApplication;

import org.torrinex.dictionaries.R;

public class FCDetailSettingsActivity extends ActionBarActivity {

    public CardBox box;
    public CardSettingsFragment detailFragment;

    /**
     * The box id is passed under the same key the fragment arguments use, and the activity is
     * started for result with request code 42.
     */
    public static void launch(final Activity creator, final long boxId) {
        Intent intent = new Intent(creator.getApplicationContext(), FCDetailSettingsActivity.class);
        intent.putExtra("INITIAL_FLASHCARD_BOX_ID", boxId);
        creator.startActivityForResult(intent, 42);
    }

    @Override
    public ActivityType getActivityType() {
        return ActivityType.FLASHCARDS;
    }

    @Override
    public void onResult(final DialogTags tag, final int resultCode, final Bundle args) {
        // Only a confirmed REMOVE_CARD is handled, and the card is read from the "QUIZ_CARD"
        // extra. indexOf uses equals, so a card not found in the list is ignored.
        if (tag == DialogTags.REMOVE_CARD && resultCode == RESULT_OK) {
            final Card toRemove = (Card) args.getSerializable("QUIZ_CARD");
            CardSettingsFragment fragment = detailFragment;
            if (fragment.cards.indexOf(toRemove) >= 0) {
                // The entry is marked as out of the box and removed from the box entries. The card
                // is dropped from the list, the adapter is notified, and the card is reset.
                CardEntry entry = toRemove.entry;
                entry.inBox = false;
                fragment.box.entries.remove(entry);
                fragment.cards.remove(toRemove);
                fragment.adapter.notifyDataSetChanged();
                toRemove.reset();
                // If no cards remain, the whole box is deleted and saved, and the host closes.
                // Otherwise the change is saved and the select-all item follows the cards left.
                if (fragment.cards.isEmpty()) {
                    LaunchApplication.instance.getDialogLauncher().getFlashcards().removeBoxById(fragment.box.id);
                    LaunchApplication.instance.getDialogLauncher().getFlashcards().saveBoxes();
                    fragment.getActivity().finish();
                } else {
                    LaunchApplication.instance.getDialogLauncher().getFlashcards().saveBoxes();
                    // The select-all item receives the negation of checkAllSelected.
                    FCSettingsFragment.updateSelectAllItem(fragment.selectAllItem, !fragment.checkAllSelected());
                }
            }
        }
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        AppUtils.applyLeftRightSpacer(this, R.dimen.left_right_spacer_weight_center);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayUseLogoEnabled(false);
        if (!AppSettings.getInstance().hasCustomActionBar(this)) {
            getSupportActionBar().setIcon(AppSettings.getInstance().getActionBarBackground(getResources(), getPackageName()));
        }
        getSupportActionBar().setTitle(R.string.translation_select_flashcard);

        final long boxID;
        // The saved-state key differs from the intent key; when either key is absent, -1 is used
        // as the id.
        if (savedInstanceState != null) {
            boxID = savedInstanceState.getLong("CURRENT_FLASHCARD_BOX_ID", -1L);
        } else {
            boxID = getIntent().getLongExtra("INITIAL_FLASHCARD_BOX_ID", -1L);
        }
        box = LaunchApplication.instance.getDialogLauncher().getFlashcards().findBoxById(boxID);
        // If no box matches the id, creation stops with an exception before any layout is set.
        if (box == null) {
            throw new IllegalArgumentException("Intent for " +
                    FCDetailSettingsActivity.class.getCanonicalName() + " must contains " + CardBox.class.getCanonicalName());
        }

        setContentView(getLayoutInflater().inflate(R.layout.mflashcard_detail_settings_activity, null));
        AppUtils.applyLeftRightSpacer(this, R.dimen.left_right_spacer_weight_center);
        // Configure Settings fragment.
        if (detailFragment == null) {
            // After recreation, the restored fragment is found by tag instead of creating a
            // duplicate.
            if (savedInstanceState != null) {
                detailFragment = (CardSettingsFragment) getSupportFragmentManager().findFragmentByTag(CardSettingsFragment.class.getCanonicalName());
            }
            if (detailFragment == null) {
                long boxId = box.id;
                CardSettingsFragment.LaunchMode mode = CardSettingsFragment.LaunchMode.DETAIL_SETTINGS;
                CardSettingsFragment fragment = new CardSettingsFragment();
                Bundle args = new Bundle();
                args.putLong("INITIAL_FLASHCARD_BOX_ID", boxId);
                args.putSerializable("LAUNCH_MODE", mode);
                fragment.setArguments(args);
                detailFragment = fragment;
            }
        }
        // The fragment is added only when none with this tag is attached, which covers a fragment
        // already restored by the fragment manager.
        if (getSupportFragmentManager().findFragmentByTag(detailFragment.getClass().getCanonicalName()) == null) {
            final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.flashcard_detail_settings_fragment, detailFragment, CardSettingsFragment.class.getCanonicalName());
            transaction.commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // While handleLaunchState returns true, every menu item is consumed.
        if (handleLaunchState()) {
            return true;
        }
        if (android.R.id.home == item.getItemId()) {
            // Home simply finishes here, without calling commitBox.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // box is non-null once onCreate has completed, so its id can be saved for the next
        // onCreate.
        outState.putLong("CURRENT_FLASHCARD_BOX_ID", box.id);
    }

}
