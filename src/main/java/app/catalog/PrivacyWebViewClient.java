/*
 * Intercepts every link in the privacy-policy WebView. One special in-app URL opens the analytics
 * settings activity, passing the current activity type in extra "w". Every other URL is handed to
 * AppUtils.openUrl, and both branches return true so the WebView never navigates itself.
 */
package app.catalog;

import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.common.util.AppUtils;

import com.torvibex.ActionBarActivity;
import com.torvibex.container.PrivacyPolicyFragment;
import com.torvibex.container.SettingsAnalyticsActivity;

public class PrivacyWebViewClient extends WebViewClient {
    public final PrivacyPolicyFragment fragment;

    public PrivacyWebViewClient(PrivacyPolicyFragment privacyPolicyFragment) {
        this.fragment = privacyPolicyFragment;
    }

    @Override // android.webkit.WebViewClient
    public boolean shouldOverrideUrlLoading(WebView webView, String str) {
        // The target is built by concatenation and compared exactly, so any other spelling falls
        // through to openUrl.
        if ("shdd:/".concat("adjust_google_analytics").equals(str)) {
            PrivacyPolicyFragment privacyPolicyFragment = this.fragment;
            // The cast requires the hosting activity to be an ActionBarActivity, otherwise a
            // ClassCastException is thrown.
            privacyPolicyFragment.startActivity(new Intent(privacyPolicyFragment.getActivity(), SettingsAnalyticsActivity.class).putExtra("w", ((ActionBarActivity) privacyPolicyFragment.getActivity()).getActivityType()));
            return true;
        }
        AppUtils.openUrl(webView.getContext(), str);
        return true;
    }
}
