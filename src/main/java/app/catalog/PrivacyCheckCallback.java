/*
 * Result of the purchase check that PrivacyPolicyClickListener starts: if at least one purchased
 * product comes back it launches the dummy start fragment. An empty result or a skipped check does
 * nothing.
 */
package app.catalog;

import app.catalog2.Product;
import com.torvibex.container.OnStartDummyFragment;

import java.util.HashSet;

public class PrivacyCheckCallback implements BillingHelper.Callback {
    public final PrivacyPolicyClickListener owner;

    public PrivacyCheckCallback(PrivacyPolicyClickListener listener) {
        owner = listener;
    }

    @Override
    public void onChecked(HashSet<Product> purchased) {
        if (!purchased.isEmpty()) {
            OnStartDummyFragment.launchDummy(owner.fragment);
        }
    }

    @Override
    public void onSkipped() {

    }
}
