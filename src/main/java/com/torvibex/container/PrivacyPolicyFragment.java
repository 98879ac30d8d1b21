package com.torvibex.container;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import app.AppSettings;
import app.catalog.PrivacyWebViewClient;
import app.catalog2.LocalizedText;
import app.catalog2.ProductCatalog;

import org.torrinex.dictionaries.R;

/**
 * The brand's privacy policy page; its links leave the page (PrivacyWebViewClient).
 */
public class PrivacyPolicyFragment extends Fragment {

    /**
     * The address of the brand's privacy policy in the catalog's language, or null where the brand
     * names none.
     */
    public static String getPolicyUrl(Context context) {
        final String url = new LocalizedText(AppSettings.getInstance().getPrivacyPolicyUrls())
                .getLocalizedString(context, ProductCatalog.getInstance().locale);
        return url != null ? url : AppSettings.getInstance().privacyPolicyUrl();
    }

    public WebView webView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.privacy_policy, container, false);
        webView = (WebView) view.findViewById(R.id.privacy_web);
        webView.setWebViewClient(new PrivacyWebViewClient(this));
        webView.loadUrl(getPolicyUrl(getActivity()));
        return view;
    }
}
