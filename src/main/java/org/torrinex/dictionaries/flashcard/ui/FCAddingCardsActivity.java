/*
 * Hosts the card-settings fragment in adding mode, so the user can pick which newly added cards go
 * into a box. On creation it reuses the fragment that the fragment manager restored under its
 * canonical class name tag, or builds a new one. It then adds that fragment to the layout only
 * when no fragment is already registered under that tag. The back key and the Up button both make
 * the fragment save the box before the activity finishes. A static helper shows the information
 * dialog that the fragment's info menu item opens.
 */
package org.torrinex.dictionaries.flashcard.ui;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;

import com.torvibex.ActionBarActivity;
import com.torvibex.dictionary.LaunchApplication;
import com.evrivo.branding.BrandingManager;

import org.torrinex.dictionaries.R;
import org.torrinex.dictionaries.dialogs.CommonDialogText;
import org.torrinex.dictionaries.dialogs.DialogType;
import org.torrinex.dictionaries.util.LayoutUtils;

public class FCAddingCardsActivity extends ActionBarActivity {

    private FCDetailSettingsFragment settingsFragment;

    /**
     * Needs a fragment that is attached to an activity, because both the dialog's host and its
     * strings come from it; the body text is a resource id that the branding manager supplies.
     */
    public static void showAddingInfoDialog(Fragment fragment) {
        CommonDialogText.showText(fragment.getActivity(),
                fragment.getString(R.string.flashcard_dialog_what_to_do),
                fragment.getString(BrandingManager.getInstance().getAddingCardsInfoText()),
                DialogType.FLASHCARD_ADDING_INFO_DIALOG);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The side spacing depends on the current configuration, so it is applied again after each
        // change as well as in onCreate.
        AppUtils.applyLeftRightSpacer(this, R.dimen.left_right_spacer_weight_center);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = getLayoutInflater().inflate(R.layout.mflashcard_detail_settings_activity, null);
        setContentView(view);
        AppUtils.applyLeftRightSpacer(this, R.dimen.left_right_spacer_weight_center);

        // After recreation the fragment manager has already restored the fragment, so the tag
        // lookup returns that instance instead of a second copy being built.
        if (settingsFragment == null) {
            if (savedInstanceState != null) {
                FragmentManager fragmentManager = getSupportFragmentManager();
                settingsFragment = (FCDetailSettingsFragment) fragmentManager.findFragmentByTag(
                        FCDetailSettingsFragment.class.getCanonicalName());
            }
            if (settingsFragment == null) {
                // The box id 0 has no effect in ADD_CARDS mode, because the fragment then takes
                // the provider's tmpBoxForAdding and never reads the id.
                settingsFragment = FCDetailSettingsFragment.newInstance(0L,
                        LaunchMode.ADD_CARDS);
            }
        }

        final android.support.v4.app.Fragment fragment = settingsFragment;
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Adding only when nothing is registered under the tag keeps one fragment in the
        // container, for example after a rotation where the restored fragment is already attached.
        if (fragmentManager.findFragmentByTag(fragment.getClass().getCanonicalName()) == null) {
            fragmentManager.beginTransaction()
                    .replace(R.id.flashcard_detail_settings_fragment, fragment,
                            fragment.getClass().getCanonicalName())
                    .commit();
        }

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayUseLogoEnabled(false);
        if (!BrandingManager.getInstance().hasCustomIcon(this)) {
            getSupportActionBar().setIcon(
                    LaunchApplication.getIconResolver().getIcon(getResources(), getPackageName()));
        }
        getSupportActionBar().setTitle(R.string.translation_select_flashcard);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean res = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The box is saved before finishing, and returning true consumes the key, so the
            // default back handling does not also run.
            settingsFragment.saveBox();
            finish();
            res = true;
        } else {
            res = super.onKeyDown(keyCode, event);
        }
        return res;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean res;
        // When FCMainActivity.ensureReady returns false, the item is reported as handled and
        // nothing else happens.
        if (!FCMainActivity.ensureReady(this)) {
            res = true;
        } else {
            if (android.R.id.home == item.getItemId()) {
                // Up follows the same save-then-finish path as the back key.
                settingsFragment.saveBox();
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
}
