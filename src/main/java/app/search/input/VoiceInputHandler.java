/*
 * Provides speech-recognition input. queryRecognizerLanguages must run first: it records whether
 * any activity handles speech recognition and, if so, broadcasts a language-details request whose
 * reply LanguageListHandler turns into languageMap. isEnabled and perform both read these shared
 * static fields. Without a recognizer, isEnabled depends on store availability and perform shows a
 * hint dialog.
 */
package app.search.input;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.speech.RecognizerIntent;

import androidx.fragment.app.FragmentActivity;

import app.catalog.AppUtils;
import app.common.util.DictionaryUtils;
import app.common.util.ResourceUtils;
import app.dictionary.DialogLauncher;
import app.dictionary.StoreType;
import app.search.mode.InputResult;
import app.search.mode.SearchMode;
import app.AppSettings;

import com.torvibex.dictionary.LaunchApplication;
import com.evrivo.core.Dictionary;

import java.util.HashMap;
import java.util.List;

import org.torrinex.dictionaries.R;

public class VoiceInputHandler implements InputHandler {
    public final Activity activity;
    public final DialogLauncher dictionaries;

    /**
     * Shared by all instances, and false until queryRecognizerLanguages finds a recognizer
     * activity.
     */
    public static boolean hasRecognizer = false;
    /**
     * Maps a two-letter code to a full recognizer tag. While it holds one entry or none, the
     * language list counts as unknown and no filtering is done.
     */
    public static HashMap<String, String> languageMap = new HashMap<>();
    public static LanguageCallback languageListener;

    public VoiceInputHandler(Activity activity, DialogLauncher dictionaryState) {
        this.activity = activity;
        this.dictionaries = dictionaryState;
    }

    public static void queryRecognizerLanguages(Context context) {
        // Check to see if a recognition activity is present
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> activities = pm.queryIntentActivities(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0);
        hasRecognizer = !activities.isEmpty();
        if (!hasRecognizer) {
            return;
        }

        // Seeds a single entry, so until the details reply arrives the map counts as unknown.
        languageMap.put("en", "en-AU");

        LanguageListHandler languageHandler = new LanguageListHandler();
        LanguageDetailsReceiver languageReceiver = new LanguageDetailsReceiver(languageHandler);
        // The receiver is built around the handler that parses the reply. The broadcast starts
        // with result code RESULT_OK and requires no permission.
        context.sendOrderedBroadcast(new Intent(RecognizerIntent.ACTION_GET_LANGUAGE_DETAILS), null, languageReceiver, null, Activity.RESULT_OK, null, null);
    }

    public static void openGoogleApp(VoiceInputHandler handler) {
        app.common.util.AppUtils.openStoreListing(handler.activity, "com.google.android.googlequicksearchbox");
    }

    @Override
    public SearchMode getType() {
        return SearchMode.VOICE;
    }

    @Override
    public boolean isEnabled() {
        if (hasRecognizer) {
            Dictionary dictionary = DictionaryUtils.getActiveDictionary(dictionaries);
            if (dictionary != null) {
                // For example, with keys {en, fr, de} and source language "it" the mode is
                // disabled; with only "en" any language is allowed.
                if (languageMap.size() <= 1) {
                    return true;
                } else {
                    String activeLanguage = dictionary.getSourceLanguage().isoCode;
                    return languageMap.containsKey(activeLanguage);
                }
            }
            return false;
        }
        // Without a recognizer, the mode stays available when that store type is, so perform can
        // show its hint dialog.
        return StoreType.isAvailable(StoreType.GOOGLE);
    }

    @Override
    public void perform(InputResult results) {
        if (hasRecognizer) {
            Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_WEB_SEARCH);
            intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 5);
            String language = AppSettings.getInstance().getSearchLanguage(dictionaries);
            // For example, "fr" with "fr"→"fr-FR" in a larger map sends "fr-FR", and a one-entry
            // map sends "fr" unchanged. "en" is always sent as "en-US". A language missing from a
            // larger map gives null.
            String mappedLanguage = languageMap.size() > 1 ? languageMap.get(language) : language;
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, language.equals("en") ? "en-US" : mappedLanguage);
            try {
                // The recognition result comes back to the activity under request code 1.
                activity.startActivityForResult(intent, 1);
                boolean debug = LaunchApplication.debug;
            } catch (ActivityNotFoundException ex) {
                ex.printStackTrace();
            }
        } else {
            Context context = activity;
            AppUtils.showMessageDialog((FragmentActivity) context, null, context.getString(R.string.input_hint_voice), true, ResourceUtils.getStringById(R.string.ok), new ViewWaiter(this));
        }
    }

    public interface LanguageCallback  {
    }
}
