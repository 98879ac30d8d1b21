/*
 * Opens one existing flashcard box for editing by hosting the card-settings fragment in
 * DETAIL_SETTINGS mode. The box id comes from the launch intent on first creation and from the
 * saved state after recreation. The id is resolved through the flashcard provider, and creation
 * fails with an exception when no box matches. The fragment is reused by its tag after recreation
 * and created otherwise. Confirmations from the remove-card dialog arrive in onDialogResult and
 * are passed on to the fragment.
 */
package org.torrinex.dictionaries.flashcard.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.MenuItem;
import android.view.View;

import com.torvibex.ActionBarActivity;
import com.torvibex.dictionary.LaunchApplication;
import com.evrivo.branding.BrandingManager;

import org.torrinex.dictionaries.R;
import org.torrinex.dictionaries.dialogs.DialogListener;
import org.torrinex.dictionaries.dialogs.DialogType;
import org.torrinex.dictionaries.flashcard.FlashCardProvider;
import org.torrinex.dictionaries.flashcard.data.FlashCardBox;
import org.torrinex.dictionaries.flashcard.quiz.Card;
import app.catalog.AppUtils;

public class FCDetailSettingsActivity extends ActionBarActivity implements DialogListener {

    /**
     * Saved-state key under which onSaveInstanceState stores the id of the box being shown.
     */
    private static final String CURRENT_FLASHCARD_BOX_ID = "CURRENT_FLASHCARD_BOX_ID";
    /**
     * Intent extra key that start uses to carry the box id chosen by the caller.
     */
    private static final String INITIAL_FLASHCARD_BOX_ID = "INITIAL_FLASHCARD_BOX_ID";

    private FlashCardBox box;

    private FCDetailSettingsFragment fragment;

    /**
     * The activity is started for a result with request code 42, so the caller's onActivityResult
     * sees that code once this screen closes.
     */
    public static void start(Activity activity, long boxId) {
        Intent intent = new Intent(activity.getApplicationContext(), FCDetailSettingsActivity.class);
        intent.putExtra(INITIAL_FLASHCARD_BOX_ID, boxId);
        activity.startActivityForResult(intent, 42);
    }

    @Override
    public final void onDialogResult(final DialogType type, final int which, Bundle args) {
        // Only the positive button of REMOVE_CARD_DIALOG acts; the card to drop is read from the
        // dialog arguments, where it is stored serialized under "QUIZ_CARD". Every other dialog
        // type or button leaves the box unchanged.
        switch (type) {
            case REMOVE_CARD_DIALOG:
                if (which == Dialog.BUTTON_POSITIVE) {
                    final Card card = (Card) args.getSerializable("QUIZ_CARD");
                    fragment.removeCard(card);
                }
            default:
            // do nothing
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        AppUtils.applyLeftRightSpacer(this, R.dimen.left_right_spacer_weight_center);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayUseLogoEnabled(false);
        if (!BrandingManager.getInstance().hasCustomIcon(this)) {
            getSupportActionBar().setIcon(
                    LaunchApplication.getIconResolver().getIcon(getResources(), getPackageName()));
        }
        getSupportActionBar().setTitle(R.string.translation_select_flashcard);

        final FlashCardProvider flashCardProvider = LaunchApplication.instance.getFlashcardModule().getProvider();
        if (savedInstanceState != null) {
            // A missing key gives -1, which is passed to getBox as it is; a null result is
            // rejected below.
            final long boxId = savedInstanceState.getLong(CURRENT_FLASHCARD_BOX_ID, -1);
            box = flashCardProvider.getBox(boxId);
        } else {
            final long id = getIntent().getLongExtra(INITIAL_FLASHCARD_BOX_ID, -1);
            box = flashCardProvider.getBox(id);
        }
        // The layout and the fragment are set up only once a box has been found, so the code below
        // may use box.getId() without checks.
        if (box == null) {
            throw new IllegalArgumentException("Intent for " + getClass().getCanonicalName() +
                    " must contains " + FlashCardBox.class.getCanonicalName());
        }

        View view = getLayoutInflater().inflate(R.layout.mflashcard_detail_settings_activity, null);
        setContentView(view);
        AppUtils.applyLeftRightSpacer(this, R.dimen.left_right_spacer_weight_center);

        // On a fresh instance the field is null; after recreation the tag lookup returns the
        // fragment the manager restored, rather than building a duplicate.
        if (fragment == null) {
            if (savedInstanceState != null) {
                FragmentManager fragmentManager = getSupportFragmentManager();
                fragment = (FCDetailSettingsFragment) fragmentManager.findFragmentByTag(
                        FCDetailSettingsFragment.class.getCanonicalName());
            }
            if (fragment == null) {
                // The fragment receives the resolved box's id and looks the same box up in the
                // provider itself.
                fragment = FCDetailSettingsFragment.newInstance(box.getId(), LaunchMode.DETAIL_SETTINGS);
                new StringBuilder().append(hashCode()).append(
                        "|\tFCDetailSettingsActivity.findDetailSettingsFragmentOrCreate create");
            } else {
                new StringBuilder().append(hashCode()).append(
                        "|\tFCDetailSettingsActivity.findDetailSettingsFragmentOrCreate find " +
                                "success");
            }
        }

        final android.support.v4.app.Fragment fragment = this.fragment;
        FragmentManager fragmentManager = getSupportFragmentManager();
        // This check keeps a single fragment in the container when a restored one is already
        // registered under the same tag.
        if (fragmentManager.findFragmentByTag(fragment.getClass().getCanonicalName()) == null) {
            fragmentManager.beginTransaction().replace(R.id.flashcard_detail_settings_fragment,
                    fragment, fragment.getClass().getCanonicalName()).commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean res;
        // When ensureReady returns false, the item counts as handled and Up is ignored.
        if (!FCMainActivity.ensureReady(this)) {
            res = true;
        } else {
            if (android.R.id.home == item.getItemId()) {
                // No explicit save is made here; the fragment's onStop saves the box as the
                // activity goes away.
                finish();
                res = true;
            } else {
                res = super.onOptionsItemSelected(item);
            }
        }
        return res;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!FCMainActivity.ensureReady(this)) {
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Storing the id lets onCreate reload the same box from the provider after recreation.
        outState.putLong(CURRENT_FLASHCARD_BOX_ID, box.getId());
    }
}
