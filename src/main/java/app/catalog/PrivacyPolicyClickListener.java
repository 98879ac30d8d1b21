/*
 * On click, runs Utils.restorePurchases for the fragment's activity with false and a
 * PrivacyCheckCallback, which opens the dummy fragment when purchases are found.
 */
package app.catalog;

import android.view.View;

import com.torvibex.ActionBarActivity;
import com.torvibex.container.OnStartDummyFragment;
import com.torvibex.container.Utils;

public class PrivacyPolicyClickListener implements View.OnClickListener {
    public final OnStartDummyFragment fragment;

    public PrivacyPolicyClickListener(OnStartDummyFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(final View v) {
        Utils.restorePurchases((ActionBarActivity) fragment.getActivity(), false, new PrivacyCheckCallback(this));
    }
}
