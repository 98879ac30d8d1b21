package com.torvibex.container;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.catalog.PrivacyAcceptListener;

import org.torrinex.dictionaries.R;

/**
 * The privacy policy at the first start, to be accepted or declined: accepted, the app goes on;
 * declined, it shows only OnStartDummyFragment.
 */
public class OnStartPrivacyPolicyFragment extends PrivacyPolicyFragment {

    /** Goes on with the start that the policy held back, and closes the policy. */
    public static void acceptAndContinue(OnStartPrivacyPolicyFragment fragment) {
        final Activity activity = fragment.getActivity();
        activity.startActivity(new Intent(activity.getIntent()).setClass(activity, CatalogoActivity.class));
        activity.finish();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.privacy_buttons).setVisibility(View.VISIBLE);
        view.findViewById(R.id.privacy_accept).setOnClickListener(new PrivacyAcceptListener(this));
        view.findViewById(R.id.privacy_decline).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFragmentManager().beginTransaction().replace(R.id.content_frame, new OnStartDummyFragment()).commit();
            }
        });
    }
}
