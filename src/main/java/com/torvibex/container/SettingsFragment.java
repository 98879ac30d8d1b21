/*
 * Builds the main settings screen from one inflated layout and adds a row only when AppSettings or
 * the options list turns it on. Rows are SettingItem objects (a title, an optional summary and an
 * optional Runnable) or CheckboxItem objects that tie a checkbox to a boolean preference, and both
 * share one row layout and an ItemDecorator hook. onCreateView fills the row fields and reads the
 * snapshot booleans. onPause later checks those snapshots against current preferences and saves
 * inline font settings, and onConfigurationChanged restyles each built row, so both rely on
 * onCreateView having run first.
 */
package com.torvibex.container;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import androidx.fragment.app.Fragment;

import app.catalog.AppUtils;
import app.catalog.ClickForwarder;
import app.catalog.OpenHideBlocksListener;
import app.catalog.PreferenceToggleListener;
import app.catalog.PrivacyPolicyOpener;
import app.catalog.SettingsCheckListener;
import app.catalog.SettingsCloseRunnable;
import app.catalog.SettingsFontClickListener;
import app.catalog.SettingsMyViewLauncher;
import app.catalog.ThemeSelector;
import app.catalog.ThemesRowClickListener;
import app.catalog.ToggleClickListener;
import app.common.util.ResourceUtils;
import app.AppSettings;

import com.torvibex.ActionBarActivity;
import com.torvibex.MainNavDrawerActivity;
import com.torvibex.dictionary.LaunchApplication;

import org.torrinex.dictionaries.R;

import java.util.AbstractCollection;

/**
 * Main settings screen. Rows are built from the options in AppSettings. Fields for rows whose
 * option is off stay null. The snapshot fields below are compared with the current preferences
 * when onPause runs.
 */
public class SettingsFragment extends Fragment {
    /**
     * Generated once when the class loads, so every instance of this fragment gives its catalog
     * view the same id.
     */
    public static final int catalogViewId = ResourceUtils.newViewId();

    /**
     * Always looked up in onCreateView; its content depends on whether fonts use a separate screen
     * or are embedded inline.
     */
    public LinearLayout fontLayout;
    /**
     * Restyled in onConfigurationChanged even when no theme row is shown, because the view is
     * looked up unconditionally.
     */
    public LinearLayout themeLayout;
    public LinearLayout newsLayout;
    /**
     * Set in onCreateView and also exposed through getNewsCheckBox; it stays null before the view
     * is created.
     */
    public CompoundButton newsCheckBox;

    // Remember old states of some settings
    public boolean highlightEnabled;
    /**
     * Read at the end of the speakers section whatever the options are, with the same default
     * false that onPause uses.
     */
    public boolean speakerBreEnabled;
    public boolean speakerNameEnabled;
    /**
     * Assigned only inside the GA_ADJUSTMENT branch; when that option is absent it keeps the field
     * default false.
     */
    public boolean gaAdjustmentEnabled;

    /**
     * A plain row with a title, an optional summary and an optional chevron, whose click runs the
     * action when one is given. buildRow must run before addTo, because rowView is null until
     * then.
     */
    public static class SettingItem {
        public final CharSequence summary;
        public final CharSequence title;

        /**
         * When null, a click on the row does nothing.
         */
        @Nullable
        public final Runnable action;
        public final LayoutInflater inflater;

        /**
         * Filled by buildRow or bindCheckbox; addTo and the restyling in both fragments read it.
         */
        public LinearLayout rowView;
        /**
         * Read only inside buildRow, so it must be set before the row is built.
         */
        public boolean chevronVisible = false;
        /**
         * Defaults to an instance whose hooks do nothing; replace it before building, because the
         * hooks are applied once during the build.
         */
        public ItemDecorator decorator = new ItemDecorator();

        public SettingItem(CharSequence title, CharSequence summary, LayoutInflater inflater, @Nullable Runnable action) {
            this.title = title;
            this.summary = summary;
            this.inflater = inflater;
            this.action = action;
        }

        /**
         * Inflates the row with no parent, so its layout params come later from addTo. Returns
         * this so a caller can chain addTo.
         */
        public SettingItem buildRow() {
            rowView = (LinearLayout) inflater.inflate(R.layout.settings_checkbox_item, null);

            // Row clicks go through a ClickForwarder that is handed this item.
            rowView.setOnClickListener(new ClickForwarder(this));

            TextView titleTextView = rowView.findViewById(R.id.title);
            titleTextView.setText(title);

            TextView summaryTextView = rowView.findViewById(R.id.summary);
            // TextUtils.isEmpty is true for both null and "", so either value hides the summary
            // line instead of leaving it blank.
            if (TextUtils.isEmpty(summary))
                summaryTextView.setVisibility(View.GONE);
            else
                summaryTextView.setText(summary);

            // The shared row layout contains a checkbox, and plain rows hide it.
            rowView.findViewById(R.id.checkbox).setVisibility(View.GONE);

            View chevron = rowView.findViewById(R.id.chevron);
            chevron.setVisibility(chevronVisible ? View.VISIBLE : View.GONE);


            // The general styling runs first and the decorator hooks after it, so any change a
            // decorator makes is applied last.
            AppUtils.styleLayout(rowView);
            decorator.decorateText(titleTextView);
            decorator.decorateText(summaryTextView);
            decorator.decorateIcon(chevron);
            decorator.decorateBackground(rowView);

            return this;
        }

        /**
         * Adds the row at full width with wrapped height; rowView must already be built.
         */
        public void addTo(LinearLayout layout) {
            layout.addView(rowView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        /**
         * CheckboxItem overrides this, so a checkbox row never looks at action.
         */
        public void onClick(View v) {
            if (action != null)
                action.run();
        }
    }

    // a simple way to enable decoration of each view
    public static class ItemDecorator {
        /**
         * Each hook is empty here, and the instance from AppSettings.getListItemDecorator may
         * override any of them.
         */
        public void decorateIcon(View root) {}

        public void decorateText(TextView title) {}

        public void decorateBackground(View root) {}

    }

    /**
     * A row whose checkbox reflects a boolean preference under prefKey. Its action is always null,
     * and a click anywhere on the row toggles the checkbox.
     */
    public static class CheckboxItem extends SettingItem {
        public final String prefKey;
        public final SharedPreferences prefs;

        /**
         * Used when the preference has never been written; it is read in bindCheckbox, so set it
         * before binding.
         */
        public boolean defaultChecked = false;

        /**
         * Null until bindCheckbox runs, and onClick dereferences it.
         */
        public CompoundButton checkBox;

        public CheckboxItem(String prefKey, SharedPreferences prefs, CharSequence title, CharSequence summary, LayoutInflater inflater) {
            super(title, summary, inflater, null);

            this.prefKey = prefKey;
            this.prefs = prefs;
        }

        /**
         * Repeats the plain row build, then shows the checkbox and ties it to the preference.
         * Returns the CheckboxItem type so addTo can be chained.
         */
        public CheckboxItem bindCheckbox() {
            rowView = (LinearLayout) inflater.inflate(R.layout.settings_checkbox_item, null);

            rowView.setOnClickListener(new ClickForwarder(this));

            TextView titleTextView = rowView.findViewById(R.id.title);
            titleTextView.setText(title);

            TextView summaryTextView = rowView.findViewById(R.id.summary);
            if (TextUtils.isEmpty(summary))
                summaryTextView.setVisibility(View.GONE);
            else
                summaryTextView.setText(summary);

            // Hidden here as in a plain row, then shown again below once the checkbox is bound.
            rowView.findViewById(R.id.checkbox).setVisibility(View.GONE);

            View chevron = rowView.findViewById(R.id.chevron);
            chevron.setVisibility(chevronVisible ? View.VISIBLE : View.GONE);


            AppUtils.styleLayout(rowView);
            decorator.decorateText(titleTextView);
            decorator.decorateText(summaryTextView);
            decorator.decorateIcon(chevron);
            decorator.decorateBackground(rowView);

            checkBox = rowView.findViewById(R.id.checkbox);
            checkBox.setVisibility(View.VISIBLE);
            // Sets the stored state before the listener is attached, so showing the current value
            // does not fire the change listener.
            checkBox.setChecked(prefs.getBoolean(prefKey, defaultChecked));

            // The listener is handed this item, which carries prefKey and prefs.
            checkBox.setOnCheckedChangeListener(new PreferenceToggleListener(this));

            return this;
        }

        @Override
        public SettingItem buildRow() {
            // Routes the generic build through bindCheckbox, so callers that only know SettingItem
            // still get a bound checkbox.
            bindCheckbox();
            return this;
        }

        @Override
        public void onClick(View v) {
            // Flipping the state programmatically fires the same change listener as a direct tap
            // on the box.
            checkBox.setChecked(!checkBox.isChecked());
        }
    }

    /**
     * Values come from AppSettings.getSettingsOptions, and each one present adds a row in
     * onCreateView. PRIVACY_POLICY_AFTER_GA_ADJUSTMENT is only checked inside the GA_ADJUSTMENT
     * branch, so on its own it adds nothing.
     */
    public enum Option {
        HIGHLIGHT,
        MY_VIEW,
        EXAMPLES_SPEAKERS,
        GA_ADJUSTMENT,
        PRIVACY_POLICY_AFTER_GA_ADJUSTMENT,
    }

    /**
     * Each row field stays null when its option is off; onConfigurationChanged skips the nulls.
     */
    public CheckboxItem keyboardCheckboxItem;
    public CheckboxItem highlightCheckboxItem;
    public SettingItem myViewSettingItem;
    public CheckboxItem speakerBreItem;
    public CheckboxItem speakerNameItem;
    public CheckboxItem gaAdjustmentItem;
    public SettingItem privacyPolicySettingItem;
    public LinearLayout articleLayout;  // the row of the show/hide blocks settings

    /**
     * The default shared preferences of the inflater's context, handed to every checkbox row on
     * this screen.
     */
    public SharedPreferences preferences;

    /**
     * Non-null only when the font settings are embedded inline in this screen. In that case
     * onPause saves them.
     */
    public SettingsFontFragment.SettingsFontHolder fontFragment = null;


    /**
     * Reads the same key and default false as the keyboard row, using the application instance, so
     * it works without a fragment.
     */
    public static boolean isKeyboardEnabled() {
        return PreferenceManager.getDefaultSharedPreferences(LaunchApplication.instance).getBoolean("key_keyboard", false);
    }

    /**
     * Returns null if the fragment's view has not been created yet.
     */
    public static CompoundButton getNewsCheckBox(SettingsFragment fragment) {
        return fragment.newsCheckBox;
    }

    /**
     * Builds the rows section by section. Later steps depend on earlier ones: options is read
     * once, and the advanced container is hidden at the end only if nothing was added to it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();

        preferences = PreferenceManager.getDefaultSharedPreferences(context);

        // Inflated with no parent, so the container argument plays no part in the layout.
        View settingsView = inflater.inflate(R.layout.msettings_view, null);
        // This decorator is handed to the checkbox rows. The My View and privacy policy rows keep
        // their own default decorator.
        ItemDecorator decorator = AppSettings.getInstance().getListItemDecorator();

        ViewGroup dictAdvancedContainer = settingsView.findViewById(R.id.advanced);
        // Collects the keyboard, highlight and (unless placed in the news category) GA adjustment
        // rows; the check at the end hides the whole advanced container when it is empty.
        LinearLayout localSettingsLayout = dictAdvancedContainer.findViewById(R.id.advanced_children);

    // --------------------------
    // Keyboard
    // --------------------------
        if (AppSettings.getInstance().isKeyboardOptionEnabled()) {
            keyboardCheckboxItem = new CheckboxItem(
                "key_keyboard", preferences,
                getString(R.string.settings_keyboard_title),
                getString(R.string.settings_keyboard_summary),
                inflater
            );
            keyboardCheckboxItem.decorator = decorator;
            keyboardCheckboxItem.bindCheckbox();
            keyboardCheckboxItem.addTo(localSettingsLayout);
        }


        // Read once; every later option check uses this same collection.
        AbstractCollection<Option> options = AppSettings.getInstance().getSettingsOptions();


    // --------------------------
    // Highlight
    // --------------------------
        if (options.contains(Option.HIGHLIGHT)) {
            // An empty summary hides the summary line of this row.
            highlightCheckboxItem = new CheckboxItem(
                    "key_highlight", preferences,
                    ResourceUtils.getStringByName("settings_highlight_title"),
                    "",
                    inflater
            );
            highlightCheckboxItem.decorator = decorator;
            // Highlight defaults to on. The snapshot below and the check in onPause use the same
            // default true, so an unset preference never counts as a change.
            highlightCheckboxItem.defaultChecked = true;
            // Bound after defaultChecked is set, so an unset preference shows as checked.
            highlightCheckboxItem.bindCheckbox();
            highlightCheckboxItem.addTo(localSettingsLayout);
        }
        // Read even when the row is not shown, so the comparison in onPause still works.
        highlightEnabled = AppUtils.getBooleanPreference("key_highlight", true);


    // --------------------------
    // Style category and My View
    // --------------------------

        LinearLayout styleCategoryLayout = settingsView.findViewById(R.id.style_category_layout_inner);

        // Two modes: with a separate font screen the row opens it on click, otherwise the font
        // controls are embedded in this row.
        fontLayout = settingsView.findViewById(R.id.fontc);
        if (AppSettings.getInstance().hasSeparateFontScreen()) {
            fontLayout.setOnClickListener(new SettingsFontClickListener(this));
        }
        else {
            // Clears the row's own content, makes it non-clickable and zeroes only the left and
            // right padding, keeping the top and bottom.
            fontLayout.removeAllViews();
            fontLayout.setClickable(false);
            fontLayout.setPadding(0, fontLayout.getPaddingTop(), 0, fontLayout.getPaddingBottom());
            // The holder builds its view directly, not through a fragment transaction, and is kept
            // in the field so onPause can save its settings.
            fontFragment = new SettingsFontFragment.SettingsFontHolder();
            View frame = fontFragment.createView(inflater, null, null);

            // When the inner frame exists and the outer view is a ViewGroup, the inner frame is
            // detached and used alone. Detaching first matters, since a view that still has a
            // parent cannot be added to another.
            View fontFragmentFrame = frame.findViewById(R.id.font_settings_frame);
            if (fontFragmentFrame != null)
            {
                fontFragmentFrame.setPadding(0, 0, 0, 0);
                if (frame instanceof ViewGroup) {
                    ((ViewGroup)frame).removeView(fontFragmentFrame);
                    frame = fontFragmentFrame;
                }
            }

            // Needed because the frame was created with no parent and so has no layout params of
            // its own.
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);

            frame.setLayoutParams(layoutParams);

            fontLayout.addView(frame);
        }
        // Applied in both modes.
        AppUtils.styleLayout(fontLayout);

        View settingsViewRoot = settingsView.findViewById(R.id.parent);
        Activity activity = getActivity();
        //
        // Attach catalogue
        //
        boolean showCatalog = settingsViewRoot instanceof ViewGroup
                && activity instanceof MainNavDrawerActivity
                && AppSettings.getInstance().getCatalogScreens().contains(AppSettings.SettingsScreen.SETTINGS_FRGM);

        if (showCatalog) {
            ViewGroup root = (ViewGroup)settingsViewRoot;

            View catalogView = CatalogoFragment.createCatalogView((ActionBarActivity) activity, new SettingsCloseRunnable(SettingsFragment.this, activity));
            // Gives the added view the class-wide id generated once.
            catalogView.setId(catalogViewId);

            root.addView(catalogView);
        }


        themeLayout = settingsView.findViewById(R.id.themec);

        // True only for a non-null selector with at least two themes.
        if (hasMultipleThemes()) {
            ThemeSelector selector1 = AppSettings.getInstance().getThemeSelector();
            selector1.applyBackgroundUnlessFixed(false, settingsView);

            TextView themeTextView = themeLayout.findViewById(R.id.theme);
            // The title is the themes string, then " - ", then the selector's selected value.
            themeTextView.setText(getString(R.string.settings_themes_title) + " - " + selector1.selected);

            // The listener gets the selector, the title view and the root view, so it can work on
            // them after a click.
            themeLayout.setOnClickListener(new ThemesRowClickListener(this, selector1, themeTextView, settingsView));

            AppUtils.styleLayout(themeLayout);
            // The themep view is made visible only here, when there is more than one theme.
            settingsView.findViewById(R.id.themep).setVisibility(View.VISIBLE);
        }

        if (options.contains(Option.MY_VIEW)) {
            SettingsMyViewLauncher runnable1 = new SettingsMyViewLauncher(SettingsFragment.this);

            myViewSettingItem = new SettingItem(
                    ResourceUtils.getStringByName("settings_myview_title"),
                    ResourceUtils.getStringByName("settings_myview_summary"),
                    inflater,
                    runnable1);
            // Set before buildRow, which is the only place it is read.
            myViewSettingItem.chevronVisible = true;

            myViewSettingItem.buildRow().addTo(styleCategoryLayout);
        }

        // Hides the separators only when none of the three style rows (font screen, themes, My
        // View) is present. The null checks allow layouts that lack these views.
        if (!AppSettings.getInstance().hasSeparateFontScreen() && !hasMultipleThemes() && !options.contains(Option.MY_VIEW)) {
            // hide the separator after the font and custom style group
            View customStyleSeparator = settingsView.findViewById(R.id.custom_style_cpt);
            if (customStyleSeparator != null)
                customStyleSeparator.setVisibility(View.GONE);

            customStyleSeparator = settingsView.findViewById(R.id.custom_style_dvd);
            if (customStyleSeparator != null)
                customStyleSeparator.setVisibility(View.GONE);
        }

        // Enable examples speaker
        if (options.contains(Option.EXAMPLES_SPEAKERS)) {
            // The speakers category is made visible only when this option is present.
            View speakersLayout = settingsView.findViewById(R.id.speakers_category);
            speakersLayout.setVisibility(View.VISIBLE);

            TextView speakersTitleTextView = settingsView.findViewById(R.id.speakers_category_title);
            speakersTitleTextView.setText(ResourceUtils.getStringByName("settings_speakers_category"));

            LinearLayout speakersLayoutInner = settingsView.findViewById(R.id.speakers_category_layout_inner);

            speakerBreItem = new CheckboxItem(
                "key_speaker_bre", preferences,
                ResourceUtils.getStringByName("settings_speakers_bre_title"),
                ResourceUtils.getStringByName("settings_speakers_bre_name_summary"),
                inflater);

            speakerBreItem.decorator = decorator;
            speakerBreItem.bindCheckbox();
            speakerBreItem.addTo(speakersLayoutInner);

            // Uses the same summary string as the BrE row.
            speakerNameItem = new CheckboxItem(
                "key_speaker_name", preferences,
                ResourceUtils.getStringByName("settings_speakers_name_title"),
                ResourceUtils.getStringByName("settings_speakers_bre_name_summary"),
                inflater
            );

            speakerNameItem.decorator = decorator;
            speakerNameItem.bindCheckbox();
            // Same params as addTo, added directly through rowView.
            speakersLayoutInner.addView(speakerNameItem.rowView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        // Read even when the speakers rows are not shown, with the defaults onPause uses.
        speakerBreEnabled = AppUtils.getBooleanPreference("key_speaker_bre", false);
        speakerNameEnabled = AppUtils.getBooleanPreference("key_speaker_name", false);

 // --------------------------
 // News
 // --------------------------

        newsLayout = settingsView.findViewById(R.id.newsc);
        // The whole news row gets a ToggleClickListener, not only the checkbox.
        newsLayout.setOnClickListener(new ToggleClickListener(SettingsFragment.this));
        AppUtils.styleLayout(newsLayout);

        newsCheckBox = settingsView.findViewById(R.id.news);
        // Set before the change listener is attached, so showing the stored value does not fire
        // it.
        newsCheckBox.setChecked(SettingsActivity.isNewsEnabled());

        newsCheckBox.setOnCheckedChangeListener(new SettingsCheckListener(SettingsFragment.this, context));

 // --------------------------
 // GA Adjustment
 // --------------------------

        if (options.contains(Option.GA_ADJUSTMENT)) {
            LinearLayout gaAdjustmentLayout;
            // Place the GA adjustment row into the news category when configured so
            if (AppSettings.getInstance().isGaAdjustmentInNewsCategory()) {
                gaAdjustmentLayout = settingsView.findViewById(R.id.news_category_layout_inner);
            } else {
                gaAdjustmentLayout = localSettingsLayout;
            }

            gaAdjustmentItem = new CheckboxItem(
                    "ga_adjustment",
                    preferences,
                    ResourceUtils.getStringById(R.string.settings_ga_adjustment),
                    ResourceUtils.getStringById(R.string.settings_ga_adjustment_summary),
                    inflater
            );
            // Defaults to checked, matching the default true used for the snapshot below and in
            // onPause.
            gaAdjustmentItem.defaultChecked = true;
            gaAdjustmentItem.decorator = decorator;
            gaAdjustmentItem.bindCheckbox();
            gaAdjustmentItem.addTo(gaAdjustmentLayout);

            gaAdjustmentEnabled = AppUtils.getBooleanPreference("ga_adjustment", true);

            // Only checked inside the GA branch, so this row always sits after the GA adjustment
            // row.
            if (options.contains(Option.PRIVACY_POLICY_AFTER_GA_ADJUSTMENT)) {
                PrivacyPolicyOpener action = new PrivacyPolicyOpener(SettingsFragment.this);

                privacyPolicySettingItem = new SettingItem(
                        Html.fromHtml(ResourceUtils.getStringByName("settings_privacy_policy")),
                        "",
                        inflater,
                        action
                );
                privacyPolicySettingItem.chevronVisible = true;

                privacyPolicySettingItem.buildRow();
                // Same params as addTo, added directly through rowView.
                gaAdjustmentLayout.addView(privacyPolicySettingItem.rowView, new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                ));
            }
        }

 // --------------------------
 // Show/Hide blocks
 // --------------------------

        articleLayout = settingsView.findViewById(ResourceUtils.getViewId("articlec"));
        // The hide-blocks row needs article options to be on and a ready dictionary, because the
        // dictionary id is read below.
        if (!AppSettings.getInstance().isArticleOptionsDisabled() && Utils.isDictionaryReady()) {
            LaunchApplication application = (LaunchApplication) activity.getApplication();

            // Whether hide blocks exist depends on the id of the current dictionary.
            boolean hasHideBlocksContent = AppSettings.getInstance().hasHideBlocks(application.getDialogLauncher().getDictionary().getId());

            // add listener to expander row view and show expander decoration
            if (hasHideBlocksContent) {
                articleLayout.setOnClickListener(new OpenHideBlocksListener(SettingsFragment.this));
                ((View) articleLayout.getParent()).setVisibility(View.VISIBLE);

                AppUtils.styleLayout(articleLayout);
            }
        }

        // The advanced container is hidden when none of its rows was added.
        if (localSettingsLayout.getChildCount() == 0) {
            dictAdvancedContainer.setVisibility(View.GONE);
        }

        return settingsView;
    }

    /**
     * Returns false for a null selector or a single theme; it is re-read from AppSettings on each
     * call.
     */
    public final boolean hasMultipleThemes() {
        ThemeSelector selector = AppSettings.getInstance().getThemeSelector();
        return selector != null && selector.themes.length > 1;
    }


    @Override
    public void onPause() {
        // Each check compares a snapshot from onCreateView with the current preference, using the
        // same default as when the snapshot was read.
        super.onPause();

        // log settings that changed their state since the screen was built
        {
            // One event covers both speaker settings, logged once even when both changed.
            if (speakerBreEnabled != AppUtils.getBooleanPreference("key_speaker_bre", false)
                    || speakerNameEnabled != AppUtils.getBooleanPreference("key_speaker_name", false))
                SettingsActivity.logSettingChanged("settings_speakers_visibility");

            // Both reads default to true, so a preference that was never written does not count as
            // a change.
            if (highlightEnabled != AppUtils.getBooleanPreference("key_highlight", true)) {
                SettingsActivity.logSettingChanged("settings_highlight");
            }

            if (gaAdjustmentEnabled != AppUtils.getBooleanPreference("ga_adjustment", true)) {
                boolean isGAOn = LaunchApplication.analyticsEnabled;
            }
        }

        // save the inline font settings
        {
            // Non-null only in the inline font mode.
            if (fontFragment != null) {
                fontFragment.saveFontSettings();
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Re-applies AppUtils.styleLayout to every row built in onCreateView.
        super.onConfigurationChanged(newConfig);

        // refresh the styling of the rows
        AppUtils.styleLayout(fontLayout);
        // The font, theme and news rows are styled without a null check, since onCreateView always
        // looks them up; articleLayout is checked.
        AppUtils.styleLayout(themeLayout);

        AppUtils.styleLayout(newsLayout);
        if (articleLayout != null)
            AppUtils.styleLayout(articleLayout);

        // The array literal holds nulls for rows whose option was off; the check below skips them.
        for (SettingItem option : new SettingItem[]{keyboardCheckboxItem, highlightCheckboxItem, myViewSettingItem, speakerBreItem, speakerNameItem, gaAdjustmentItem, privacyPolicySettingItem}) {
            if (option != null)
                AppUtils.styleLayout(option.rowView);
        }
    }

}
