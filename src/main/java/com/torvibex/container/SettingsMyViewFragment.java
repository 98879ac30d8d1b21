/*
 * Shows seven checkbox rows, one for each prefKeys entry, all checked when never set. Each key
 * maps to one or more integer setting IDs, and readSettingStates turns the stored booleans into an
 * ID-to-state array. onCreateView snapshots that array, and onPause compares it with a fresh read
 * to decide whether to log. getEnabledSettingIds returns the IDs whose key is on.
 */
package com.torvibex.container;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.catalog.AppUtils;
import app.catalog.OpenMyViewRunnable;
import app.common.util.ResourceUtils;
import app.AppSettings;

import com.torvibex.ActionBarActivity;
import com.torvibex.dictionary.LaunchApplication;

import org.torrinex.dictionaries.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Settings screen for choosing which parts of an article are shown.
 */
public class SettingsMyViewFragment extends Fragment {

    /**
     * Preference keys of the My View options.
     */
    public static final String[] prefKeys = new String[]{
        "key_myview_pronun",
        "key_myview_exampl",
        "key_myview_crossref",
        "key_myview_idioms",
        "key_myview_phrasalv",
        "key_myview_synon",
        "key_myview_pict",
    };

    /**
     * One key may map to several IDs, as the synonyms key maps to two, and every ID of a key gets
     * that key's boolean.
     */
    public static final Map<String, int[]> keyToSettingIds = new HashMap<>();

    static {
        keyToSettingIds.put("key_myview_pronun", new int[]{5});
        keyToSettingIds.put("key_myview_exampl", new int[]{1});
        keyToSettingIds.put("key_myview_crossref", new int[]{10});
        keyToSettingIds.put("key_myview_idioms", new int[]{4});
        keyToSettingIds.put("key_myview_phrasalv", new int[]{3});
        keyToSettingIds.put("key_myview_synon", new int[]{12, 11});
        keyToSettingIds.put("key_myview_pict", new int[]{9});

        //check consistency
        final int numberOfPreferenceKeys = keyToSettingIds.keySet().size();
        // Checks only that the counts match, when the class is first initialised; an exception
        // thrown here makes the class fail to load.
        if (numberOfPreferenceKeys != prefKeys.length) {
            throw new IllegalStateException("MyView. All preference keys must assign with thematic");
        }
    }

    /**
     * Replaced in onCreateView; until then every entry is null, which onConfigurationChanged
     * skips.
     */
    public SettingsFragment.CheckboxItem[] itemRows = new SettingsFragment.CheckboxItem[prefKeys.length];

    // store initial states, in order to log changes only of really changed settings
    public SparseArray<Boolean> initialStates;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Inflated against the container without attaching, so the fragment framework adds it.
        View rootView = inflater.inflate(R.layout.msettings_myview, container, false);

        // Text for category summary
        TextView myViewTextView = rootView.findViewById(R.id.myview_category_title);
        CharSequence myViewSummary = ResourceUtils.getStringByName("settings_myview_summary");
        myViewTextView.setText(myViewSummary);

        LinearLayout myViewLayoutInner = rootView.findViewById(R.id.myview_category_layout_inner);

        // Titles are matched to prefKeys by index, so both arrays must keep the same order.
        String[] prefTitles = new String[]{
                ResourceUtils.getStringByName("setting_view_hide_pron"),
                ResourceUtils.getStringByName("setting_view_hide_examples"),
                ResourceUtils.getStringByName("setting_view_hide_refer"),
                ResourceUtils.getStringByName("setting_view_hide_idioms"),
                ResourceUtils.getStringByName("setting_view_hide_verbs"),
                ResourceUtils.getStringByName("setting_view_hide_synon"),
                ResourceUtils.getStringByName("setting_view_hide_pictures"),
        };

        itemRows = new SettingsFragment.CheckboxItem[prefKeys.length];
        for (int i = 0; i < prefKeys.length; i++) {
            // An empty summary hides the summary line.
            itemRows[i] = new SettingsFragment.CheckboxItem(prefKeys[i], prefs, prefTitles[i], "", inflater);

            // Defaults to checked, matching the default true in readSettingStates, so an unset key
            // reads the same in both places.
            itemRows[i].defaultChecked = true;

            itemRows[i]
                .bindCheckbox()
                .addTo(myViewLayoutInner);
        }

        // Snapshot taken after the rows are bound, for the comparison in onPause.
        initialStates = readSettingStates();

        return rootView;
    }

    /**
     * Builds an ID-to-state array from the default preferences of the application instance, so it
     * works without a fragment. Keys with no mapping are skipped. For example, key_myview_synon
     * false puts false under both 12 and 11.
     */
    public static SparseArray<Boolean> readSettingStates() {
        final SparseArray<Boolean> settingStates = new SparseArray<>();

        // Mapping between preference keys and a setting IDs
        for (String prefKey : prefKeys) {
            int[] settingIds = keyToSettingIds.get(prefKey);

            if (settingIds != null) {
                for (int settingId : settingIds) {
                    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(LaunchApplication.instance);
                    settingStates.put(settingId, prefs.getBoolean(prefKey, true));
                }
            }
        }
        return settingStates;
    }


    @Override
    public void onPause() {
        super.onPause();

        AppSettings.getInstance().saveSwitchArray();

        // A missing snapshot counts as a change, so the event is logged.
        boolean log = initialStates == null;
        if (initialStates != null) {
            SparseArray<Boolean> newStates = readSettingStates();
            for (int i = 0; i < newStates.size(); i++) {
                final int key = newStates.keyAt(i);
                // Stops at the first differing ID. An ID absent from the snapshot gives null,
                // which never equals a Boolean, so it also counts as changed.
                if (!newStates.get(key).equals(initialStates.get(key))) {
                    log = true;
                    break;
                }
            }
        }

        if (log) {
            SettingsMyViewActivity.logMyViewOpened();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Restyles each bound row; null entries from before onCreateView are skipped.
        for (SettingsFragment.SettingItem option : itemRows) {
            if (option != null)
                AppUtils.styleLayout(option.rowView);
        }
    }

    /**
     * Fetches from SharedPreferences IDs of filtered data that user wants to see.
     *
     * @return IDs of filtered data
     */
    public static List<Integer> getEnabledSettingIds() {
        // SparseArray keeps keys in ascending order, so the list is sorted. With every key unset
        // it is 1, 3, 4, 5, 9, 10, 11, 12.
        ArrayList<Integer> settingIDs = new ArrayList<>();
        SparseArray<Boolean> settingStates = readSettingStates();

        for (int i = 0; i < settingStates.size(); i++) {
            final int key = settingStates.keyAt(i);
            if (settingStates.get(key))
                settingIDs.add(key);
        }

        return settingIDs;
    }

    /**
     * Shows a confirm dialog with the My View message and go label, and passes an
     * OpenMyViewRunnable for the same activity as its action.
     */
    public static void showMyViewDialog(ActionBarActivity activity) {
        AppUtils.showConfirmDialog(activity,
            ResourceUtils.getStringByName("settings_my_view_dialog_message"),
            ResourceUtils.getStringByName("settings_my_view_dialog_go"),
            new OpenMyViewRunnable(activity)
        );
    }
}
