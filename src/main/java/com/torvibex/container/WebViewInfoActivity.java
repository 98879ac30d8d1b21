package com.torvibex.container;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.webkit.WebView;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.AsyncTaskLoader;

import app.AppSettings;
import app.catalog.AppUtils;
import app.catalog.InfoWebViewClient;
import app.catalog.WebViewInfoLoader;

import com.torvibex.ActionBarActivity;
import com.evrivo.translation.ShddJSEngine;

import java.io.File;
import java.io.InputStream;

import org.torrinex.dictionaries.R;

public class WebViewInfoActivity extends ActionBarActivity {

    public static WebView getWebView(WebViewInfoActivity container){
        return container.webView;
    }

    /**
     * Loads article text
     */
    public static class TextLoader extends AsyncTaskLoader<String> {

        public final String assetPath;
        public final boolean fromAssets;
        public String cachedText;

        /**
         * Constructor
         * @param context Context
         * @param assetPath Asset or file path
         * @param fromAssets True to read from assets
         */
        public TextLoader(Context context, String assetPath, boolean fromAssets) {
            super(context);
            this.assetPath = assetPath;
            this.fromAssets = fromAssets;
        }

        /**
         * Stores the result and passes it to the listener.
         *
         * @param data The result of the load
         */
        @Override
        public void deliverResult(String data) {
            // The text is cached before the listener is told, so a later start can deliver it
            // again without reading.
            cachedText = data;
            super.deliverResult(cachedText);
        }

        /**
         * Implements a loader, which return content of info file
         */
        @Override
        public String loadInBackground() {
            InputStream is = null;
            String html = null;
            try {
                String rawText;

                // assetPath names an asset when fromAssets is true, otherwise a file path.
                if (fromAssets) {
                    is = getContext().getAssets().open(assetPath);
                    rawText = AppUtils.readStream(is);
                } else {
                    rawText = AppUtils.readFileToString(new File(assetPath));
                }

                rawText = AboutFragment.processText(getContext(), rawText, false);
                html = HelpFragment.wrapHtml(rawText, getContext());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return html;
        }

        @Override
        public void onReset() {
            // Clearing the cache makes the next start read the text again.
            cachedText = null;
        }

        /**
         * Delivers the cached text or starts loading it.
         */
        @Override
        public void onStartLoading() {
            // An empty or null cache forces a load, so a failed load, which yields null, is
            // retried on every start.
            if (TextUtils.isEmpty(cachedText)) {
                onForceLoad();
            } else {
                deliverResult(cachedText);
            }
        }

    }

    public final LoaderManager.LoaderCallbacks<String> loaderCallbacks = new WebViewInfoLoader(this);

    public WebView webView;

    @Override
    public void updateActionBar() {
        super.updateActionBar();

        // webView is null if this runs before onCreate assigns it, and attaching is then skipped.
        // onCreate calls this again after the assignment.
        if (AppSettings.getInstance().getWebHelper() != null && webView != null)
            AppSettings.getInstance().getWebHelper().attachWebView(true, webView);
    }

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web_view_info);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getIntent().getStringExtra("title"));

        webView = (WebView)findViewById(R.id.translate_web);
        webView.setWebViewClient(new InfoWebViewClient(this));
        ShddJSEngine.set(this, webView);


        AppUtils.applyLeftRightSpacer(this, R.dimen.left_right_spacer_weight_center);

        updateActionBar();

        // A web URL takes precedence over asset or file paths. With none of the three extras,
        // nothing is loaded.
        if (getIntent().hasExtra("http_url")) {
            webView.loadUrl(getIntent().getStringExtra("http_url"));
        } else if (getIntent().hasExtra("assets_path") || getIntent().hasExtra("file_path")) {
            // Both use loader id 11567. On first creation any loader under that id is replaced, so
            // the text is read afresh for this intent; on re-creation an existing loader is kept
            // and rebound to this activity's callbacks, so its cached text is delivered again.
            if (savedInstanceState==null) {
                LoaderManager.getInstance(this).restartLoader(11567, getIntent().getExtras(), loaderCallbacks);
            } else {
                LoaderManager.getInstance(this).initLoader(11567, getIntent().getExtras(), loaderCallbacks);
            }
        }
	}

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Home finishes this activity rather than navigating to a parent.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
