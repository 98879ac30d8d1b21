/*
 * Runnable that opens a fixed privacy-policy address from the settings fragment's activity through
 * AppUtils.openUrl.
 */
package app.catalog;

import app.common.util.AppUtils;
import com.torvibex.container.SettingsFragment;

public class PrivacyPolicyOpener implements Runnable {
    public final SettingsFragment fragment;

    public PrivacyPolicyOpener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        AppUtils.openUrl(fragment.getActivity(), "https://publisher.example/privacy_policy_apps_c");
    }
}
