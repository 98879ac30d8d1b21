/*
 * Rebuilds VoiceInputHandler.languageMap from a "lang" string list carried in a message. Each
 * entry is keyed by the text before its first hyphen, and the registered listener is then asked to
 * refresh the search layout.
 */
package app.search.input;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import app.dictionary.ui.WordsFragment;

import java.util.HashMap;
import java.util.List;

public final class LanguageListHandler extends Handler {
    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
        Bundle bundle = message.getData();
        if (bundle != null && bundle.containsKey("lang")) {
            // The map is replaced, not merged, so the "en" seed from queryRecognizerLanguages is
            // dropped unless the list supplies it.
            VoiceInputHandler.languageMap = new HashMap<String, String>();
            List<String> languageList = bundle.getStringArrayList("lang");
            for (String language : languageList) {
                // For example, "en-US" gives key "en". Only the first tag per key is stored, so a
                // later "en-GB" is ignored.
                String key = language.split("-")[0];
                if (key != null) {
                    if (!VoiceInputHandler.languageMap.containsKey(key)) {
                        // Apart from the cmn/yue case, keys that are not two letters long, such as
                        // "fil", are dropped.
                        if (key.length() == 2) {
                            VoiceInputHandler.languageMap.put(key, language);
                        } else if (key.equals("cmn") || key.equals("yue")) {
                            // Mandarin and Cantonese are both mapped to "zh"
                            if (!VoiceInputHandler.languageMap.containsKey("zh")) {
                                VoiceInputHandler.languageMap.put("zh", language);
                            }
                        }
                    }
                }
            }
            VoiceInputHandler.LanguageCallback callback = VoiceInputHandler.languageListener;
            if (callback != null) {
                ((WordsFragment) callback).refreshSearchLayout();
            }
        }
    }
}
