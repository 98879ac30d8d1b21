package com.torvibex.container;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import app.catalog.PrivacyPolicyClickListener;

import org.torrinex.dictionaries.R;

/**
 * What the first start shows once the privacy policy was declined: the app stays closed, and only
 * the restore of purchases is offered; where the account owns products, the policy is offered
 * again (launchDummy).
 */
public class OnStartDummyFragment extends Fragment {

    /** Offers the privacy policy again in place of this page. */
    public static void launchDummy(OnStartDummyFragment fragment) {
        fragment.getFragmentManager().beginTransaction()
                .replace(R.id.content_frame, new OnStartPrivacyPolicyFragment()).commit();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.on_start_dummy, container, false);
        view.findViewById(R.id.privacy_restore).setOnClickListener(new PrivacyPolicyClickListener(this));
        return view;
    }
}
