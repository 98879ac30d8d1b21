/*
 * Hosts a CardSettingsFragment in ADD_CARDS mode, started with box id 0, under the shared
 * flashcard settings layout. After recreation the fragment manager's copy is found by tag and
 * reused; otherwise a new fragment is built with its arguments. It is added only if no fragment
 * with that tag is attached. On back or home, the fragment's box is committed before the activity
 * finishes.
 */
package com.torvibex.container.flashcard.ui;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.dialog.DialogTags;
import app.flashcard.ui.CardSettingsFragment;
import app.catalog.AppUtils;
import app.AppSettings;

import com.torvibex.ActionBarActivity;

import org.torrinex.dictionaries.R;

public class FCAddingCardsActivity extends ActionBarActivity {

    public CardSettingsFragment addCardsFragment;

    /**
     * Shows an info dialog whose message resource is chosen by AppSettings, tagged
     * FLASHCARD_ADDING_INFO_DIALOG.
     */
    public static void showAddingInfoDialog(final Fragment fragment) {
        AppUtils.showInfoDialog(fragment.getActivity(), fragment.getString(R.string.flashcard_dialog_what_to_do),
                fragment.getString(AppSettings.getInstance().getAddingInfoResId()),
                DialogTags.FLASHCARD_ADDING_INFO_DIALOG);
    }

    @Override
    public ActivityType getActivityType() {
        return ActivityType.FLASHCARDS;
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The centred spacer weight is reapplied after each configuration change.
        AppUtils.applyLeftRightSpacer(this, R.dimen.left_right_spacer_weight_center);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(getLayoutInflater().inflate(R.layout.mflashcard_detail_settings_activity, null));
        AppUtils.applyLeftRightSpacer(this, R.dimen.left_right_spacer_weight_center);
        // Configure Settings fragment.
        if (addCardsFragment == null) {
            // After recreation, the restored fragment is looked up by tag instead of building a
            // second one.
            if (savedInstanceState != null) {
                addCardsFragment = (CardSettingsFragment) getSupportFragmentManager().findFragmentByTag(CardSettingsFragment.class.getCanonicalName());
            }
            if (addCardsFragment == null) {
                CardSettingsFragment.LaunchMode mode = CardSettingsFragment.LaunchMode.ADD_CARDS;
                CardSettingsFragment fragment = new CardSettingsFragment();
                Bundle args = new Bundle();
                // Box id 0 and ADD_CARDS mode are the only arguments the fragment receives here.
                args.putLong("INITIAL_FLASHCARD_BOX_ID", 0L);
                args.putSerializable("LAUNCH_MODE", mode);
                fragment.setArguments(args);
                addCardsFragment = fragment;
            }
        }
        // Adding only when no fragment with this tag is attached prevents a restored fragment from
        // being added twice.
        if (getSupportFragmentManager().findFragmentByTag(addCardsFragment.getClass().getCanonicalName()) == null) {
            final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.flashcard_detail_settings_fragment, addCardsFragment, CardSettingsFragment.class.getCanonicalName());
            transaction.commit();
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayUseLogoEnabled(false);
        // The action-bar icon is set only when no custom action bar is in use.
        if (!AppSettings.getInstance().hasCustomActionBar(this)) {
            getSupportActionBar().setIcon(AppSettings.getInstance().getActionBarBackground(getResources(), getPackageName()));
        }
        getSupportActionBar().setTitle(R.string.translation_select_flashcard);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back commits the box before finishing; returning true skips the default back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            addCardsFragment.commitBox();
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // While handleLaunchState returns true, every menu item is consumed and nothing else runs.
        if (this.handleLaunchState()) {
            return true;
        }
        int id = item.getItemId();
        if (android.R.id.home == id) {
            addCardsFragment.commitBox();
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
