package com.torvibex.container;

import android.os.Bundle;
import android.widget.FrameLayout;

import app.catalog.AppUtils;

import com.torvibex.ActionBarActivity;
import com.torvibex.dictionary.LaunchApplication;

import org.torrinex.dictionaries.R;

/**
 * The first start of a brand that names a privacy policy: the policy shows before anything else
 * and must be accepted before the app goes on (the launcher screen comes here until it is).
 */
public class OnStartPrivacyPolicyActivity extends ActionBarActivity {

    /** true once the policy was accepted, and always where the brand names none */
    public static boolean isAccepted() {
        return PrivacyPolicyFragment.getPolicyUrl(LaunchApplication.instance) == null
                || AppUtils.getDefaultPreferences().getBoolean("privacy_policy_accepted", false);
    }

    public static void setAccepted(boolean accepted) {
        AppUtils.getDefaultPreferences().edit().putBoolean("privacy_policy_accepted", accepted).apply();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final FrameLayout content = new FrameLayout(this);
        content.setId(R.id.content_frame);
        setContentView(content);
        getSupportActionBar().setTitle(R.string.drawer_item_privacy_policy);
        if (savedInstanceState == null)
            getSupportFragmentManager().beginTransaction().add(R.id.content_frame, new OnStartPrivacyPolicyFragment()).commitNow();
    }
}
