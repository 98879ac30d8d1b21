package app.dictionary.ui;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.torvibex.dictionary.SettingsHideBlocksPreviewFragment;

/**
 * The preview follows no link: the page stays the preview of the sample article.
 */
public class PreviewWebViewClient extends WebViewClient {
    public final SettingsHideBlocksPreviewFragment fragment;

    public PreviewWebViewClient(SettingsHideBlocksPreviewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return true;
    }
}
