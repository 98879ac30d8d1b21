package app.search.input;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.speech.RecognizerIntent;

import java.util.ArrayList;

/**
 * Receives the speech recogniser's answer to the language details request and hands its list of
 * supported languages to the handler under "lang".
 */
public class LanguageDetailsReceiver extends BroadcastReceiver {
    public final Handler handler;

    public LanguageDetailsReceiver(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        final Bundle results = getResultExtras(true);
        final ArrayList<String> languages = results.getStringArrayList(RecognizerIntent.EXTRA_SUPPORTED_LANGUAGES);
        if (languages == null) {
            return;
        }
        final Bundle data = new Bundle();
        data.putStringArrayList("lang", languages);
        final Message message = handler.obtainMessage();
        message.setData(data);
        handler.sendMessage(message);
    }
}
