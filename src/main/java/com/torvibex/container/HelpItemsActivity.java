/*
 * Builds the list of help pages and shows it. onCreate binds an ArrayAdapter to items and starts
 * HelpItemsTask on a new thread. loadItems builds a fresh list, publishes it through foundItems,
 * and then posts HelpItemsRefreshTask to the UI thread. refreshItems copies foundItems into items
 * and notifies the adapter. A tap starts WebViewInfoActivity with the page's title and either its
 * web address or its asset path.
 */
package com.torvibex.container;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import app.AppSettings;
import app.catalog.AppUtils;
import app.catalog.HelpItemsRefreshTask;
import app.catalog.HelpItemsTask;
import app.catalog2.ProductCatalog;
import app.dictionary.Language;

import com.torvibex.ActionBarActivity;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;
import org.torrinex.dictionaries.R;

/**
 * The help pages: the catalog's help page and the brand's how-to-use pages, one per language
 * (AppSettings.getHowToUseJson), listed once they are found (HelpItemsTask on a worker thread,
 * then HelpItemsRefreshTask on the screen's). A tap opens the page in the info screen.
 */
public class HelpItemsActivity extends ActionBarActivity implements AdapterView.OnItemClickListener {

    /** A help page: a web address, or a page of the app's assets. */
    public static class HelpItem {
        public final String title;
        public final String url;
        public final String assetPath;

        public HelpItem(String title, String url, String assetPath) {
            this.title = title;
            this.url = url;
            this.assetPath = assetPath;
        }

        @Override
        public String toString() {
            return title;
        }
    }

    /**
     * This is the list the adapter wraps, so it is refilled in place rather than replaced; the
     * adapter keeps this reference.
     */
    public final List<HelpItem> items = new ArrayList<HelpItem>();
    /**
     * Written by loadItems and read by refreshItems. It is volatile so that a list filled on the
     * worker thread is seen whole by the thread that reads it.
     */
    public volatile List<HelpItem> foundItems;
    public ArrayAdapter<HelpItem> adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.help_items_activity);
        AppUtils.applyLeftRightSpacer(this, R.dimen.left_right_spacer_weight_center);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.drawer_item_help);

        adapter = new ArrayAdapter<HelpItem>(this, android.R.layout.simple_list_item_1, items);
        final ListView list = (ListView) findViewById(R.id.help_items);
        list.setEmptyView(findViewById(R.id.empty));
        list.setAdapter(adapter);
        list.setOnItemClickListener(this);

        new Thread(new HelpItemsTask(this)).start();
    }

    /** Finds the help pages there are (a page of the assets only if it is there), then has them shown. */
    public static void loadItems(HelpItemsActivity activity) {
        final List<HelpItem> found = new ArrayList<HelpItem>();
        final ProductCatalog catalog = ProductCatalog.getInstance();
        final String link = catalog.getInfo().helpLink.getLocalizedString(activity, catalog.locale);
        // The catalog's help link comes first, and only when it is non-empty. Its item carries the
        // url and no asset path.
        if (!TextUtils.isEmpty(link)) {
            found.add(new HelpItem(activity.getString(R.string.drawer_item_help), link, null));
        }
        final JSONObject pages = AppSettings.getInstance().getHowToUseJson();
        // Each key is taken as a language code that maps to an asset path. Entries whose path is
        // empty, or that can't be opened from the assets, are skipped.
        for (Iterator<String> codes = pages.keys(); codes.hasNext(); ) {
            final String code = codes.next();
            final String path = pages.optString(code);
            if (!hasAsset(activity, path)) {
                continue;
            }
            // If the code gives no Language, the raw code itself goes into the title.
            final Language language = Language.fromCode(code);
            found.add(new HelpItem(activity.getString(R.string.help_how_to_use,
                    language != null ? language.getName() : code), null, path));
        }
        // This must be set before the refresh is posted, because refreshItems adds every element
        // of foundItems and the field is null until here.
        activity.foundItems = found;
        activity.runOnUiThread(new HelpItemsRefreshTask(activity));
    }

    /** Shows the pages found. */
    public static void refreshItems(HelpItemsActivity activity) {
        // Clearing first makes a second load replace the entries instead of appending duplicates.
        activity.items.clear();
        activity.items.addAll(activity.foundItems);
        activity.adapter.notifyDataSetChanged();
    }

    /**
     * Opens the asset and closes it at once, only to test that it exists. A null or empty path, or
     * any IOException, counts as absent.
     */
    public static boolean hasAsset(HelpItemsActivity activity, String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        try {
            final InputStream stream = activity.getAssets().open(path);
            stream.close();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        final HelpItem item = items.get(position);
        final Intent intent = new Intent(this, WebViewInfoActivity.class).putExtra("title", item.title);
        // Every item from loadItems has exactly one of url and assetPath, so an item without a url
        // is opened by its asset path.
        if (item.url != null) {
            intent.putExtra("http_url", item.url);
        } else {
            intent.putExtra("assets_path", item.assetPath);
        }
        startActivity(intent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Applies the spacer again, as onCreate does, for a configuration change the screen
        // handles without being recreated.
        AppUtils.applyLeftRightSpacer(this, R.dimen.left_right_spacer_weight_center);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up button closes the screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
