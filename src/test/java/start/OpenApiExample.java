package start;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import com.evrivo.core.remote.OpenDictionaryAPIService;
import com.torvibex.dictionary.WordsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

/**
 * The host's start of the Open Dictionary API (not a test; run by the README's command): the user
 * opens the English-German product from its home screen shortcut, then another app binds the
 * service, sends it a request for a word (-Dword, default "house"; -Dquery, default a translation
 * as text) and prints the answer.
 */
@RunWith(RobolectricTestRunner.class)
public class OpenApiExample {

	@Test
	public void ask() throws Exception {
		// the word list the shortcut opens (the launcher screen hands the shortcut's extras on to it)
		Robolectric.buildActivity(WordsActivity.class, new Intent(RuntimeEnvironment.getApplication(), WordsActivity.class)
				.putExtra("launch_state_product", "EnDe")).setup();

		final OpenDictionaryAPIService service = Robolectric.buildService(OpenDictionaryAPIService.class).create().get();
		final Messenger api = new Messenger(service.onBind(new Intent("org.torrinex.dictionaries.OPEN_DICTIONARY_API")));
		final Message request = Message.obtain(null, 1);
		final Bundle data = new Bundle();
		data.putString("query", System.getProperty("query", "query://translate/?queryId=translate_as_text"));
		data.putString("client", "client://example.org?open_dictionary_api_version_code=2");
		data.putString("value", System.getProperty("word", "house"));
		request.setData(data);
		request.replyTo = new Messenger(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message answer) {
				final Bundle reply = answer.getData();
				System.out.println("Asked: " + data.getString("query") + " " + data.getString("value"));
				for (String key : reply.keySet()) {
					final Object value = reply.get(key);
					System.out.println("  " + key + ": " + (value instanceof String[] ? Arrays.toString((String[]) value)
							: value instanceof byte[] ? ((byte[]) value).length + " bytes" : value));
				}
			}
		});
		api.send(request);
		ShadowLooper.idleMainLooper();
	}
}
