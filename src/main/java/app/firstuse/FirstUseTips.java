/*
 * Shows a one-time explanatory dialog for a given feature kind and then lets the caller continue.
 * Whether a kind was already shown is kept in a preference named after its ordinal. Title and
 * message strings are looked up by resource name once and kept in static maps shared by all
 * instances. The caller's callback runs immediately when the tip is skipped; otherwise it is
 * handed to the dialog.
 */
package app.firstuse;

import android.content.SharedPreferences;

import androidx.fragment.app.FragmentActivity;

import app.AppSettings;
import app.catalog.AppUtils;
import app.catalog.PrefStore;
import app.common.util.ResourceUtils;

import com.torvibex.dictionary.LaunchApplication;

import java.util.HashMap;
import java.util.Locale;

public class FirstUseTips {

    public final SharedPreferences prefs = PrefStore.open(LaunchApplication.instance, PrefStore.FirstUse, true);
    /**
     * Filled lazily on the first show call and then reused by every instance, so the strings stay
     * those resolved at that first call.
     */
    public static HashMap<AudioKind, String> titles;
    public static HashMap<AudioKind, String> messages;
    public final AudioKind type;

    public FirstUseTips(AudioKind type) {
        this.type = type;
    }

    public void show(FragmentActivity activity, Runnable successCallback) {

        // The key comes from the enum ordinal, so ordinal 3 gives "t_3", and Locale.US keeps the
        // digits ASCII. Reordering AudioKind constants would therefore move tips onto keys already
        // marked as shown.
        if (!AppSettings.getInstance().showsFirstUseTips() ||
                prefs.getBoolean(String.format(Locale.US, "t_%d", type.ordinal()), false)) {
            successCallback.run();
            return;
        }

        // Marked as shown before the dialog appears, so the tip is not offered again however the
        // dialog ends.
        prefs.edit().putBoolean(String.format(Locale.US, "t_%d", type.ordinal()), true).apply();

        if (titles == null) {
            titles = new HashMap<>();
            titles.put(AudioKind.SWITCH_LANGUAGE             , ResourceUtils.getStringByName("first_use_switch_language_title"));
            titles.put(AudioKind.SEARCH_FTS                  , ResourceUtils.getStringByName("first_use_search_fts_title"));
            titles.put(AudioKind.SEARCH_INDEX                , ResourceUtils.getStringByName("first_use_search_index_title"));
            titles.put(AudioKind.HISTORY                     , ResourceUtils.getStringByName("first_use_history_title"));
            titles.put(AudioKind.FAVOURITES                  , ResourceUtils.getStringByName("first_use_favourites_title"));

            titles.put(AudioKind.ARTICLE_GO_PART_SPEECH      , ResourceUtils.getStringByName("first_use_article_go_part_speech_title"));
            titles.put(AudioKind.ARTICLE_AUDIO_BRE           , ResourceUtils.getStringByName("first_use_article_audio_bre_title"));
            titles.put(AudioKind.ARTICLE_AUDIO_AME           , ResourceUtils.getStringByName("first_use_article_audio_ame_title"));

            titles.put(AudioKind.PRACTICE_PRONUNCIATION      , ResourceUtils.getStringByName("first_use_practice_pronunciation_title"));

            titles.put(AudioKind.ADD_FAVOURITES              , ResourceUtils.getStringByName("first_use_add_favourites_title"));
        }

        // A kind absent from the maps yields a null title and a null message.
        String title = titles.get(type);

        if (messages == null) {
            messages = new HashMap<>();
            messages.put(AudioKind.SWITCH_LANGUAGE             , ResourceUtils.getStringByName("first_use_switch_language_message"));
            messages.put(AudioKind.SEARCH_FTS                  , ResourceUtils.getStringByName("first_use_search_fts_message"));
            messages.put(AudioKind.SEARCH_INDEX                , ResourceUtils.getStringByName("first_use_search_index_message"));
            messages.put(AudioKind.HISTORY                     , ResourceUtils.getStringByName("first_use_history_message"));
            messages.put(AudioKind.FAVOURITES                  , ResourceUtils.getStringByName("first_use_favourites_message"));

            messages.put(AudioKind.ARTICLE_GO_PART_SPEECH      , ResourceUtils.getStringByName("first_use_article_go_part_speech_message"));
            messages.put(AudioKind.ARTICLE_AUDIO_BRE           , ResourceUtils.getStringByName("first_use_article_audio_bre_message"));
            messages.put(AudioKind.ARTICLE_AUDIO_AME           , ResourceUtils.getStringByName("first_use_article_audio_ame_message"));

            messages.put(AudioKind.PRACTICE_PRONUNCIATION      , ResourceUtils.getStringByName("first_use_practice_pronunciation_message"));

            messages.put(AudioKind.ADD_FAVOURITES              , ResourceUtils.getStringByName("first_use_add_favourites_message"));
        }

        // In this branch successCallback is handed to the dialog instead of being run directly.
        AppUtils.showMessageDialog(
                activity,
                title,
                (CharSequence) messages.get(type),
                false,
                ResourceUtils.getStringByName("first_use_ok"),
                successCallback
        );
    }
}
