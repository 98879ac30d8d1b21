package com.torvibex.container.flashcard.ui;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;

import b.j.a.g_2;
import b.j.a.x;

import app.dialog.DialogTags;
import app.flashcard.ui.CardSettingsFragment;
import app.catalog.AppUtils;
import app.AppSettings;

import com.torvibex.ActionBarActivity;
import com.torvibex.dictionary.LaunchApplication;

import org.torrinex.dictionaries.R;

public class FCAddingCardsActivity extends ActionBarActivity {

    public CardSettingsFragment addCardsFragment;

    /**
     * Opens the "what to do" info dialog for the fragment's host. The message comes from the
     * resource id that AppSettings supplies.
     */
    public static void showAddingInfoDialog(final g_2 fragment) {
        AppUtils.showInfoDialog(fragment.v(), fragment.a(R.string.flashcard_dialog_what_to_do),
                fragment.a(AppSettings.getInstance().getAddingInfoResId()),
                DialogTags.FLASHCARD_ADDING_INFO_DIALOG);
    }

    @Override
    public ActivityType getActivityType() {
        return ActivityType.FLASHCARDS;
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        AppUtils.applySpacerWeight(this, R.dimen.left_right_spacer_weight_center);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(getLayoutInflater().inflate(R.layout.mflashcard_detail_settings_activity, null));
        AppUtils.applySpacerWeight(this, R.dimen.left_right_spacer_weight_center);
        // Configure Settings fragment.
        if (addCardsFragment == null) {
            // After recreation, the existing fragment is looked up by its tag. Otherwise a new one
            // starts in ADD_CARDS mode with box id 0.
            if (savedInstanceState != null) {
                addCardsFragment = (CardSettingsFragment) m().a(CardSettingsFragment.class.getCanonicalName());
            }
            if (addCardsFragment == null) {
                CardSettingsFragment.LaunchMode mode = CardSettingsFragment.LaunchMode.ADD_CARDS;
                CardSettingsFragment fragment = new CardSettingsFragment();
                Bundle args = new Bundle();
                args.putLong("INITIAL_FLASHCARD_BOX_ID", 0L);
                args.putSerializable("LAUNCH_MODE", mode);
                fragment.m(args);
                addCardsFragment = fragment;
            }
        }
        // The fragment is added only when nothing is registered under its tag, so recreation
        // doesn't add a second copy.
        if (m().a(addCardsFragment.getClass().getCanonicalName()) == null) {
            final x transaction = m().a();
            transaction.a(R.id.flashcard_detail_settings_fragment, addCardsFragment, CardSettingsFragment.class.getCanonicalName());
            transaction.a();
        }
        s().c(true);
        s().g(false);
        if (!AppSettings.getInstance().hasCustomLogo(this)) {
            s().e(LaunchApplication.getLogoProvider().getLogo(getResources(), getPackageName()));
        }
        s().g(R.string.translation_select_flashcard);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back commits the box before finishing. Returning true keeps the default back handling
        // from running as well.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            addCardsFragment.commitBox();
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // While handleLaunchState returns true, every menu item is consumed here.
        if (this.handleLaunchState()) {
            return true;
        }
        int id = item.getItemId();
        if (android.R.id.home == id) {
            // Home commits the box the same way back does, before finishing.
            addCardsFragment.commitBox();
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
