/*
 * A settings screen for the games lists five games next to their fragment classes and offers three
 * language-direction rows, and it keeps the chosen row in the activity's preferences. onCreate
 * moves an older preference key to the current one, reads the saved row, inflates and sizes the
 * views, attaches listeners and then clicks the saved row. That click fills lastResult,
 * initialDelay and delayMs, which the static getters hand to other classes. onResume recomputes
 * the demo flag and rebuilds the game list adapter.
 */
package com.torvibex.container.pons_games.game_settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.catalog.AppUtils;
import app.game.alphabet.AlphabetSoupFragment;
import app.game.actions.WordCombinatorFragment;
import app.memory.MemoryGameFragment;
import app.quiz.answer.WordQuizFragment;
import app.settings.games.catalog.GameChangeAdapter;
import app.settings.games.catalog.GroupsClickListener;
import app.settings.games.catalog.SettingsItemClickListener;
import app.game.scroll.MenuFragment;
import app.selection.ActivityType;
import app.selection.ListGroup;
import app.selection.NavHelper;

import com.torvibex.MainNavDrawerActivity;
import com.torvibex.dictionary.LaunchApplication;

import java.util.ArrayList;
import java.util.List;

import org.torrinex.dictionaries.R;

public class SettingsGamesActivity extends MainNavDrawerActivity implements NavHelper.ActionBarHost, AdapterView.OnItemSelectedListener {

    /**
     * Static, so every instance and other classes share it. It is true only when the dictionary is
     * neither the full version nor has games unlocked, and both onCreate and onResume recompute
     * it.
     */
    public static Boolean demoMode;
    /**
     * Index of the chosen direction row, from 0 to 2. Only LanguageClickListener sets it.
     */
    public int lastResult;
    public GameChangeAdapter handler;
    /**
     * The three direction rows in the order varone, vartwo, varthree. A row's index here is the
     * index its LanguageClickListener stores.
     */
    public List<View> pendingText;
    public ListView recognizing;
    public String initialDelay;
    public String delayMs;
    /**
     * Game titles in the same order as dumpEnabled, so list position i names the game whose
     * fragment class is dumpEnabled[i].
     */
    public ArrayList<String> suspended;
    public boolean lastIndex;
    public Class[] dumpEnabled;
    /**
     * Preference key for the chosen row, copied from gameSettingsKey in onCreate.
     * LanguageClickListener writes under this key.
     */
    public String selectedIndex;
    /**
     * Saved row index read at startup, defaulting to 0. It indexes pendingText, so it must be 0, 1
     * or 2, and a stored value that is not a number makes parseInt throw.
     */
    public int positions;

    @Override
    public app.selection.ActivityType getProductType() {

        return app.selection.ActivityType.PONS_GAMES;
    }

    @Override
    public void updateActionBarForDrawer() {

        getSupportActionBar().setTitle(getResources().getString(R.string.games_settings_title));
        getSupportActionBar().setSubtitle(getResources().getString(R.string.menu_settings));

    }

    @Override
    public void onConfigurationChanged(Configuration paramConfiguration) {
        super.onConfigurationChanged(paramConfiguration);
        // On phones the preview layout takes its orientation from the new configuration, while
        // tablets keep the orientation set in their layout.
        if (!AppUtils.isTablet) {
            ((LinearLayout) findViewById(R.id.layout_games_preview)).setOrientation(paramConfiguration.orientation);
        }
    }


    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        String s;
        // Mode 0 is MODE_PRIVATE; this is the activity's own preferences file, not the
        // "games_words" store.
        SharedPreferences preferencos = getPreferences(0);

        // The old key is the two language codes joined, for example "de" + "en" gives "deen".
        // Removing it after copying means the move happens only once.
        if (preferencos.contains(LaunchApplication.getDictionaryInfo().sourceLanguage + LaunchApplication.getDictionaryInfo().targetLanguage)) {
            // migrate the value stored under the old key
            SharedPreferences sahredpreferences = getPreferences(0);
            // get existing value
            s = sahredpreferences.getString(LaunchApplication.getDictionaryInfo().sourceLanguage + LaunchApplication.getDictionaryInfo().targetLanguage, "0");

            SharedPreferences.Editor editor = sahredpreferences.edit();
            // write to the new id
            editor.putString(LaunchApplication.getDictionaryInfo().gameSettingsKey, s);
            // clear old value
            editor.remove(LaunchApplication.getDictionaryInfo().sourceLanguage + LaunchApplication.getDictionaryInfo().targetLanguage);
            // apply updates the in-memory map at once, so the read below already sees the new key
            // even though the disk write is asynchronous.
            editor.apply();
            
        }
        this.positions = Integer.parseInt(preferencos.getString(LaunchApplication.getDictionaryInfo().gameSettingsKey, "0"));

        SettingsGamesActivity.demoMode = !LaunchApplication.getDictionaryInfo().isFullVersion() && !LaunchApplication.getDictionaryInfo().isGamesUnlocked();
        selectedIndex = LaunchApplication.getDictionaryInfo().gameSettingsKey;

        // Order must stay in step with the titles added to suspended below.
        dumpEnabled = new Class[]{MemoryGameFragment.class, WordCombinatorFragment.class, MenuFragment.class, AlphabetSoupFragment.class, WordQuizFragment.class};

        this.pendingText = new ArrayList<View>();

        this.suspended = new ArrayList<String>();
        this.suspended.add(getResources().getString(R.string.memory));
        this.suspended.add(getResources().getString(R.string.word_combinator));
        this.suspended.add(getResources().getString(R.string.snake));
        this.suspended.add(getResources().getString(R.string.alphabet_soup));
        this.suspended.add(getResources().getString(R.string.profi_test));


        LayoutInflater linflator = getLayoutInflater();

        // The drawer layout is the outer view, and the settings content is inflated into its
        // content_frame: the full layout on tablets and the mini layout on phones.
        View jv = linflator.inflate(R.layout.mdrawer_layout, null);
        getSupportActionBar().setTitle(getResources().getString(R.string.games_settings_title));
        getSupportActionBar().setHomeButtonEnabled(false);
        linflator.inflate(
                AppUtils.isTablet ? R.layout.settings_games_layout  : R.layout.settings_games_layout_mini
                , (ViewGroup) jv.findViewById(R.id.content_frame), true);
        setContentView(jv);

        setupDrawer(jv);

        this.handler = new GameChangeAdapter(this, this.suspended);
        this.recognizing = ((ListView) findViewById(R.id.listgames));
        this.recognizing.setAdapter(this.handler);
        ListView localListView2 = this.recognizing;
        Adapter localListAdapter2 = localListView2.getAdapter();
        if (localListAdapter2 != null) {
            // size the list to show all rows without scrolling
            int rowmarks = 0;
            // Each row adds row_size plus 1, truncated to int on every pass. For example, with
            // row_size 48.5 px and five rows each pass adds 49, giving 245, and a 2 px divider
            // then adds 5 × 2 for a height of 255.
            for (int j = 0; j < localListAdapter2.getCount(); j++) {
                rowmarks = (int) (getResources().getDimension(R.dimen.row_size) + 1 + rowmarks);
            }
            ViewGroup.LayoutParams localLayoutParams2 = localListView2.getLayoutParams();
            int k = localListView2.getDividerHeight();
            // A fixed height lets the list show every row inside its parent without scrolling on
            // its own.
            localLayoutParams2.height = (rowmarks + localListAdapter2.getCount() * k);
            localListView2.setLayoutParams(localLayoutParams2);
            localListView2.requestLayout();
        }
        this.recognizing.setOnItemClickListener(new SettingsItemClickListener(this));
        LinearLayout llayout = (LinearLayout) findViewById(R.id.allgamelangs);

        // Both branches use the same inflater, so only the layout chosen below differs between
        // tablet and phone.
        LayoutInflater linflator2 = AppUtils.isTablet ? getLayoutInflater() : getLayoutInflater();

        View jv2 = linflator2.inflate(
                AppUtils.isTablet ? R.layout.settings_changelang : R.layout.settings_changelang_smart, null);

        String v1 = LaunchApplication.getDictionaryInfo().sourceLanguage;
        String v2 = LaunchApplication.getDictionaryInfo().targetLanguage;
        // For example, with source "en" and target "de", v1 becomes "de" and v2 "en", so the
        // images looked up are games_de_en and games_en_de.
        if ("de".equals(v2)) {
            // put German first in the drawable names
            String swap = v1;
            v1 = v2;
            v2 = swap;
        }
        // getIdentifier returns 0 when no drawable has that name, and the image then keeps
        // whatever the layout gives it.
        int imageresource1 = getResources().getIdentifier(String.format("games_%s_%s", v1, v2), "drawable", getPackageName());
        if (imageresource1 > 0) {
            ((ImageView) jv2.findViewById(R.id.firstlanguage)).setImageResource(imageresource1);
        }
        int imageresource2 = getResources().getIdentifier(String.format("games_%s_%s", v2, v1), "drawable", getPackageName());
        if (imageresource2 > 0) {
            ((ImageView) jv2.findViewById(R.id.secondlanguage)).setImageResource(imageresource2);
        }

        ((ImageView) jv2.findViewById(R.id.both)).setImageResource(R.drawable.bothlanguage);
        pendingText.add((LinearLayout) jv2.findViewById(R.id.varone));
        pendingText.add((LinearLayout) jv2.findViewById(R.id.vartwo));
        pendingText.add((LinearLayout) jv2.findViewById(R.id.varthree));
        llayout.addView(jv2);

        // Each listener is built with its own index, so a tap reports which of the three rows was
        // chosen.
        for (int v = 0; v < pendingText.size(); v++) {
            pendingText.get(v).setOnClickListener(new LanguageClickListener(v));
        }
        // highlight and store the saved choice
        pendingText.get(positions).performClick();

        // The same orientation rule as onConfigurationChanged is applied once at start, because
        // that callback only fires on later changes.
        if (!AppUtils.isTablet) {
            llayout = (LinearLayout) findViewById(R.id.layout_games_preview);
            llayout.setOrientation(getResources().getConfiguration().orientation);
        }

        ((TextView) findViewById(R.id.settings_change_own_vocabulary)).setOnClickListener(new GroupsClickListener(this));

    }

    @Override
    public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
                               long arg3) {

    }

    @Override
    public void onNothingSelected(AdapterView<?> arg0) {

    }

    public boolean onKeyDown(int keyCode, KeyEvent keyevent) {

        // Back closes this screen directly, and returning true keeps the superclass from handling
        // the key as well.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            SettingsGamesActivity.this.finish();
            return true;
        }
        return super.onKeyDown(keyCode, keyevent);
    }

    public void onResume() {


        super.onResume();
        // Recomputed here so that an unlock done on another screen shows when this one comes back
        // to the front.
        SettingsGamesActivity.demoMode = !LaunchApplication.getDictionaryInfo().isFullVersion() && !LaunchApplication.getDictionaryInfo().isGamesUnlocked();
        // The list height set in onCreate is not recomputed, which works because the adapter is
        // built from the same five titles.
        this.handler = new GameChangeAdapter(this, this.suspended);
        this.recognizing.setAdapter(this.handler);

    }

    /**
     * Handles a tap on one direction row: it marks that row, records the languages and the index,
     * and saves the index.
     */
    public class LanguageClickListener implements View.OnClickListener {

        public final int position;

        public LanguageClickListener(int paramInt) {
            this.position = paramInt;
        }

        public void onClick(View paramView) {

            // The tapped row gets the selection colour and every other row is reset to white, so
            // exactly one row looks chosen.
            paramView.setBackgroundColor(Color.parseColor("#B4E7C1"));
            for (int i = 0; i < pendingText.size(); i++) {
                if (i != this.position) {
                    pendingText.get(i).setBackgroundColor(Color.parseColor("#FFFFFF"));
                }
            }
            TextView textview = (TextView) findViewById(R.id.settings_change_own_vocabulary);
            textview.setEnabled(true);


            // The languages stored here are the dictionary's own source and target, without the
            // German-first swap used for the images.
            initialDelay = LaunchApplication.getDictionaryInfo().sourceLanguage;
            delayMs = LaunchApplication.getDictionaryInfo().targetLanguage;
            lastResult = this.position;

            SharedPreferences preferencos = getPreferences(0);
            SharedPreferences.Editor localEditor = preferencos.edit();
            // Stored as a string, matching the getString and parseInt read in onCreate.
            localEditor.putString(selectedIndex, this.position + "");

            localEditor.apply();
        }
    }

    /** where the games keep the user's choice of words of each language pair (AppUtils.loadSavedSelection) */
    public static SharedPreferences getSettingsStore(Context context) {
        // A preferences file separate from the activity's own getPreferences file that holds the
        // chosen row.
        return context.getSharedPreferences("games_words", Context.MODE_PRIVATE);
    }

    public static String getLangFrom(SettingsGamesActivity activity) {
        // Null until a direction row has been clicked. onCreate clicks the saved row, so the value
        // is set once onCreate has finished.
        return activity.initialDelay;
    }

    public static String getLangTo(SettingsGamesActivity activity) {
        return activity.delayMs;
    }

    /** the chosen direction: 0 and 1 the two shown first and second, 2 both */
    public static int getSampleType(SettingsGamesActivity activity) {
        return activity.lastResult;
    }

    public static Class[] getGameClasses(SettingsGamesActivity activity) {
        // Same order as the game titles, so an adapter position can index it directly.
        return activity.dumpEnabled;
    }

    /** true while a tap on a game is handled: other taps are dropped until ReleaseClickTask */
    public static boolean isBusy(SettingsGamesActivity activity) {
        return activity.lastIndex;
    }

    public static void setBusy(SettingsGamesActivity activity, boolean busy) {
        activity.lastIndex = busy;
    }

    /** how the screen opened last from here came in */
    public static TransitionType transition;

    /**
     * Static field, so the last type set is shared by every instance until the next call.
     */
    public static void setTransition(TransitionType type) {
        transition = type;
    }

    public enum TransitionType {
        Zoom,
        SlideLeft,
        Diagonal;
    }

}
