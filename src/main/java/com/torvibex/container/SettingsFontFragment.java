/*
 * Lets the user set the article font size and the dictionary list text size with two seek bars,
 * and previews both. onCreateView has the holder build the views: it reads both sizes from
 * preferences, converting legacy keys first, maps them onto seek-bar positions and loads a sample
 * article into a WebView at the stored size. The holder keeps the last saved sizes and the views.
 * onPause converts the positions back into sizes, stores any that changed and notifies other
 * components. createView must run before the pause, resume and configuration callbacks, because
 * they read rootView.
 */
package com.torvibex.container;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import app.AppSettings;
import app.catalog.AppUtils;
import app.catalog.CheckBoxToggleListener;
import app.catalog.FontMatchListener;
import app.catalog.FontSeekBarListener;
import app.catalog.FontSizeSeekListener;
import app.catalog.ResizeBridge;
import app.catalog.ThemeSelector;
import app.catalog.UnusedMarker;
import app.common.util.ResourceUtils;
import app.dictionary.DictionaryStore;
import app.dictionary.adapter.ItemViewHolder;

import androidx.fragment.app.Fragment;

import app.engine.article.Loader;

import com.torvibex.dictionary.LaunchApplication;

import org.torrinex.dictionaries.R;

/**
 * A fragment to change font settings.
 */
public class SettingsFontFragment extends Fragment {
    /**
     * These static limits are read from AppSettings once, when the class is initialised, so the
     * AppSettings instance must already be usable then.
     */
    public static final float MIN_LIST_TEXT_SIZE = AppSettings.getInstance().getMinListTextSize();

    public static final float MAX_LIST_TEXT_SIZE = AppSettings.getInstance().getMaxListTextSize();

    public static final int MIN_FONT_SIZE = AppSettings.getInstance().getMinFontSize();

    public static final int MAX_FONT_SIZE = AppSettings.getInstance().getMaxFontSize();

    /**
     * Number of seek-bar positions, rounded up from the list size range; a range of 10.5 gives 11
     * steps. Both seek bars use this same maximum.
     */
    public static final int LIST_TEXT_STEPS = (int) Math.ceil(MAX_LIST_TEXT_SIZE - MIN_LIST_TEXT_SIZE);

    public final SettingsFontHolder holder = new SettingsFontHolder();

    public View scrollView;

    /**
     * Migration runs first, so a legacy value is converted before it is read. The stored or
     * default size is then clamped into [MIN_FONT_SIZE, MAX_FONT_SIZE].
     */
    public static int readFontSize(SharedPreferences sp) {
        migrateLegacySettings(sp);
        int fontSize = sp.getInt("font_size", AppSettings.getInstance().getDefaultFontSize());
        if (fontSize < MIN_FONT_SIZE) {
            fontSize = MIN_FONT_SIZE;
        } else if (fontSize > MAX_FONT_SIZE) {
            fontSize = MAX_FONT_SIZE;
        }
        return fontSize;
    }

    /**
     * Same as readFontSize but for the float list size, clamped into [MIN_LIST_TEXT_SIZE,
     * MAX_LIST_TEXT_SIZE].
     */
    public static float readListTextSize(SharedPreferences sp) {
        migrateLegacySettings(sp);
        float textSize = sp.getFloat("list_text_size", AppSettings.getInstance().getDefaultListTextSize());
        if (textSize < MIN_LIST_TEXT_SIZE) {
            textSize = MIN_LIST_TEXT_SIZE;
        } else if (textSize > MAX_LIST_TEXT_SIZE) {
            textSize = MAX_LIST_TEXT_SIZE;
        }
        return textSize;
    }

    /*
     * Converts legacy sizes with a linear mapping:
     * (text_size [12..30] -> list_text_size [MIN_LIST_TEXT_SIZE..MAX_LIST_TEXT_SIZE])
     * (font_size [50..270] -> font_size [MIN_FONT_SIZE..MAX_FONT_SIZE])
     */
    public static void migrateLegacySettings(SharedPreferences prefs) {
        // already converted
        if (prefs.contains("list_text_size"))
            return;
        // One editor serves both steps below: first copying values out of the old file, then
        // converting them.
        SharedPreferences.Editor editor = prefs.edit();
        // move legacy values out of the "Settings" preferences file
        SharedPreferences shared = LaunchApplication.instance.getSharedPreferences("Settings", Context.MODE_PRIVATE);
        if (shared.contains("text_size")) {
            // A missing legacy text_size becomes -1, which the > 0 guard below skips.
            editor.putInt("text_size", shared.getInt("text_size", -1));
            if (shared.contains("font_size")) {
                editor.putInt("font_size", shared.getInt("font_size", -1));
            }
            editor.apply();
            // apply() updates the in-memory preferences at once, so the contains check below
            // already sees the copied text_size in this same call.
            shared.edit().remove("text_size").remove("font_size").apply();
        }
        // convert legacy sizes
        if (prefs.contains("text_size")) {
            int oldListSize = prefs.getInt("text_size", -1);
            // text_size is removed even if its value is unusable. The early return keys on
            // list_text_size, so font_size is converted only on the call that also finds
            // text_size.
            editor.remove("text_size");
            if (oldListSize > 0) {
                // Linear map of 12..30 onto the list range: old 12 gives MIN, old 30 gives MAX,
                // and old 21 gives (21-12)/18 = half-way.
                editor.putFloat("list_text_size", MIN_LIST_TEXT_SIZE + (oldListSize - 12) * (MAX_LIST_TEXT_SIZE - MIN_LIST_TEXT_SIZE) / 18);
            }
            int oldFontSize = prefs.getInt("font_size", -1);
            if (oldFontSize > 0) {
                // The float casts avoid integer division. Old 50 gives MIN, old 270 gives MAX, and
                // old 160 gives the rounded midpoint.
                editor.putInt("font_size", Math.round(MIN_FONT_SIZE + (oldFontSize - 50) * ((float) MAX_FONT_SIZE - (float) MIN_FONT_SIZE) / 220));
            }
            editor.apply();
        }
    }

    /**
     * Holds the views and the last saved sizes. Its fields are public so the listener and bridge
     * objects it is handed to can reach them.
     */
    public static class SettingsFontHolder {
        // controls
        public LinearLayout listTextContainer;
        public WebView articleWebView;
        public TextView listTextView;
        public SeekBar articleFontSeekBar;
        public SeekBar listTextSeekBar;

        // actual values
        public SharedPreferences preferences;
        /**
         * Last stored article size. saveFontSettings compares the seek bar against it to decide
         * whether to write.
         */
        public int fontSize;
        public float listTextSize;

        public View rootView;

        /**
         * Inflated without a parent. Views looked up through ResourceUtils.getViewId may be absent
         * and are null-checked; the article seek bar and web view are used directly.
         */
        public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            final Context context = inflater.getContext();
            preferences = DictionaryStore.getPreferences(context);
            rootView = inflater.inflate(R.layout.msettings_font_view, null);
            listTextContainer = rootView.findViewById(ResourceUtils.getViewId("listtextc"));
            articleFontSeekBar = rootView.findViewById(R.id.articlefonts);
            listTextSeekBar = rootView.findViewById(ResourceUtils.getViewId("listtexts"));
            listTextView = rootView.findViewById(ResourceUtils.getViewId("listtextv"));
            articleWebView = rootView.findViewById(R.id.articlefontw);

            if (listTextContainer != null) {
                AppUtils.styleLayout(listTextContainer);
            }

            final SeekBar articleFontSeek = articleFontSeekBar;
            final SeekBar listFontSeek = listTextSeekBar;
            final WebView articleWebView = this.articleWebView;

            // init article font size
            articleFontSeek.setMax(LIST_TEXT_STEPS);
            fontSize = readFontSize(preferences);
            // Maps fontSize linearly onto 0..LIST_TEXT_STEPS. With 11 steps, a size half-way
            // through the range gives 5.5, which rounds to 6.
            articleFontSeek.setProgress((int) Math.round((double) (fontSize - MIN_FONT_SIZE) / (MAX_FONT_SIZE - MIN_FONT_SIZE) * LIST_TEXT_STEPS));
            articleFontSeek.setOnSeekBarChangeListener(new FontSeekBarListener(this, articleWebView, listFontSeek, articleFontSeek));

            // init list font size
            final SeekBar listFontSeek2 = listTextSeekBar;
            listTextSize = readListTextSize(preferences);
            if (listFontSeek2 != null) {
                listFontSeek2.setMax(LIST_TEXT_STEPS);
                // Same mapping for the list size, in double precision to avoid float rounding
                // before Math.round.
                listFontSeek2.setProgress((int) Math.round(((double) listTextSize - MIN_LIST_TEXT_SIZE) / (MAX_LIST_TEXT_SIZE - MIN_LIST_TEXT_SIZE) * LIST_TEXT_STEPS));
                listFontSeek2.setOnSeekBarChangeListener(new FontSizeSeekListener(this, articleFontSeek, listFontSeek2));
            }

            // init preview texts
            TextView listView = this.listTextView;
            if (listView != null) {
                // The list preview uses the stored size, not the seek-bar position, since both
                // match right after initialisation.
                listView.setTextSize(listTextSize);
                listView.setText(AppSettings.getInstance().getListTextSample(listTextSize));
                ItemViewHolder.applyTypeface(context, listView);
            }
            AppUtils.styleLayout(rootView.findViewById(R.id.articlefontc));
            articleWebView.getSettings().setJavaScriptEnabled(true);
            Loader.configure(context, articleWebView);
            // Stops the WebView from raising small preview sizes to its default minimum font size.
            articleWebView.getSettings().setMinimumFontSize(1);
            articleWebView.addJavascriptInterface(new ResizeBridge(this, context, articleWebView), "shdd");
            // JavaScript and the "shdd" interface are set up before this load so the page can use
            // them. The base URL and the HTML substitution string use the same "shdd" literal.
            articleWebView.loadDataWithBaseURL("shdd:/translation", buildArticleHtml(fontSize), "text/html", null, null);

            // init font match checkbox
            LinearLayout matchLayout = rootView.findViewById(ResourceUtils.getViewId("fontmatchc"));
            // When font matching is unavailable, the enclosing "fontmatchp" view is hidden
            // instead.
            if (AppSettings.getInstance().isFontMatchAvailable()) {
                if (matchLayout != null) {
                    AppUtils.styleLayout(matchLayout);
                    CheckBox matchCheckBox = matchLayout.findViewById(ResourceUtils.getViewId("fontmatch"));
                    matchLayout.setOnClickListener(new CheckBoxToggleListener(this, matchCheckBox));
                    matchCheckBox.setOnCheckedChangeListener(new FontMatchListener(this, articleFontSeek, listFontSeek));
                    // The listener is attached before the stored state is set, so a saved true
                    // fires it during creation.
                    matchCheckBox.setChecked(preferences.getBoolean("key_match_font", false));
                }
            } else {
                rootView.findViewById(ResourceUtils.getViewId("fontmatchp")).setVisibility(View.GONE);
            }
            // Runs last so customization sees every view already set up.
            AppSettings.getInstance().applyCustomization(rootView);
            return rootView;
        }

        /*
         * provides callbacks from js into java
         */
        public abstract static class ArticleResizeBridge {
            public ArticleResizeBridge() {}

            public ArticleResizeBridge(UnusedMarker marker) {}

            /**
             * Callback that page script can invoke with a content height.
             */
            @JavascriptInterface
            public abstract void onresize(int contentHeight);
        }

        /**
         * Returns the sample article markup for the given size; AppSettings builds it with "shdd",
         * the interface name used in createView.
         */
        public final String buildArticleHtml(int fontSize) {
            final String substitutionString = "shdd";
            return AppSettings.getInstance().getArticleSampleHtml(substitutionString, fontSize);
        }

        /**
         * Turns seek-bar positions back into sizes. A size is stored only if it differs and the
         * position differs from where the saved size maps, so opening and closing the screen does
         * not rewrite values through rounding drift.
         */
        public void saveFontSettings() {
            float newListTextSize = listTextSize;
            if (listTextSeekBar != null) {
                // Inverse of the mapping in createView. With a range of 10 over 10 steps, progress
                // 4 gives MIN + 4.
                newListTextSize = (MAX_LIST_TEXT_SIZE - MIN_LIST_TEXT_SIZE) / LIST_TEXT_STEPS * listTextSeekBar.getProgress()
                        + MIN_LIST_TEXT_SIZE;
            }
            if (listTextSize != newListTextSize && listTextSeekBar.getProgress() != Math.round(((double) listTextSize - MIN_LIST_TEXT_SIZE) / (MAX_LIST_TEXT_SIZE - MIN_LIST_TEXT_SIZE) * LIST_TEXT_STEPS)) {
                listTextSize = newListTextSize;
                preferences.edit().putFloat("list_text_size", newListTextSize).apply();
                // The new size is also published through DictionaryStore's static field, so
                // readers get it without reloading preferences.
                DictionaryStore.listTextSize = newListTextSize;
                SettingsFontActivity.onListTextSizeChanged();
            }
            if (articleFontSeekBar != null) {
                // Rounds up. With a range of 20 over 11 steps, progress 5 gives ceil(9.09) = 10,
                // so MIN + 10.
                int newFontSize = (int) Math.ceil(((double) MAX_FONT_SIZE - MIN_FONT_SIZE) / LIST_TEXT_STEPS * articleFontSeekBar.getProgress())
                        + MIN_FONT_SIZE;
                if (newFontSize != fontSize && articleFontSeekBar.getProgress() != Math.round((double) (fontSize - MIN_FONT_SIZE) / (MAX_FONT_SIZE - MIN_FONT_SIZE) * LIST_TEXT_STEPS)) {
                    fontSize = newFontSize;
                    preferences.edit().putInt("font_size", newFontSize).apply();
                    DictionaryStore.fontSize = newFontSize;
                    // The dialog launcher is told about the change only once the application
                    // reports that it is initialised.
                    if (LaunchApplication.instance.isInitialized()) {
                        LaunchApplication.instance.getDialogLauncher().onFontSizeChanged();
                    }
                    SettingsFontActivity.onArticleFontSizeChanged();
                }
            }
        }

        /*
         * sync progress in font seekbars
         */
        public static void syncFontMatchProgress(SettingsFontHolder holder, SeekBar target, SeekBar origin) {
            // Mirrors one bar onto the other only while the match box is checked. Integer scaling
            // by the two maxima copies the position unchanged, since both maxima are
            // LIST_TEXT_STEPS: 7 of 11 stays 7.
            CheckBox checkBox = holder.rootView.findViewById(ResourceUtils.getViewId("fontmatch"));
            if (checkBox != null && checkBox.isChecked()) {
                target.setProgress(target.getMax() * origin.getProgress() / origin.getMax());
            }
        }
    }

    @Override
    public void onPause() {
        // Saves before the superclass pause, so changes persist when the user leaves the screen.
        holder.saveFontSettings();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Colours are reapplied on every resume, so a theme changed elsewhere shows on return.
        applyThemeToViews();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = holder.createView(inflater, container, savedInstanceState);
        // Must be assigned before applyThemeToViews, which colours this view.
        scrollView = view.findViewById(R.id.scroll);
        applyThemeToViews();
        return view;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        SettingsFontHolder h = holder;
        // Restyles the three option rows after a configuration change, using views looked up by
        // name.
        AppUtils.styleLayout(h.rootView.findViewById(ResourceUtils.getViewId("fontmatchc")));
        AppUtils.styleLayout(h.rootView.findViewById(ResourceUtils.getViewId("listtextc")));
        AppUtils.styleLayout(h.rootView.findViewById(ResourceUtils.getViewId("articlefontc")));
    }

    /*
     * reapply colors for themes background
     */
    public final void applyThemeToViews() {
        ThemeSelector themeSelector = AppSettings.getInstance().getThemeSelector();
        // With no theme selector there is nothing to apply.
        if (themeSelector == null) {
            return;
        }
        themeSelector.applyBackgroundUnlessFixed(false, scrollView);
        // The preview WebView, found by name, gets the theme background along with the scroll
        // view.
        themeSelector.applyBackgroundUnlessFixed(false, holder.rootView.findViewById(ResourceUtils.getViewId("articlefontw")));
    }
}
