/*
 * On click, records the privacy policy as accepted before letting the fragment continue, so the
 * accepted state is already set when the continuation runs.
 */
package app.catalog;

import android.view.View;

import com.torvibex.container.OnStartPrivacyPolicyActivity;
import com.torvibex.container.OnStartPrivacyPolicyFragment;

public class PrivacyAcceptListener implements View.OnClickListener {
    public final OnStartPrivacyPolicyFragment fragment;

    public PrivacyAcceptListener(OnStartPrivacyPolicyFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        OnStartPrivacyPolicyActivity.setAccepted(true);
        OnStartPrivacyPolicyFragment.acceptAndContinue(fragment);
    }
}
