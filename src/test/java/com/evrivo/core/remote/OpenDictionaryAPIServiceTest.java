/*
 * Robolectric tests of the Open Dictionary API service, used the way a client app talks to it.
 * bind creates the service and wraps the binder it returns in a Messenger. ask sends a message
 * with what 7 and a bundle holding the query URI, the client URI with its API version code, and
 * the value. The reply arrives through a replyTo Handler on the main looper, which collects every
 * answer bundle in the answers list. Each test first opens the word list so that a product is
 * open, then checks the translations, the morphology answers and the refusals of bad requests.
 */
package com.evrivo.core.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import app.dictionary.ui.WordsFragmentTest;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The Open Dictionary API as another app uses it: it binds the service and sends requests for
 * words; the answers come from the dictionary of the product the user opened.
 */
@RunWith(RobolectricTestRunner.class)
public class OpenDictionaryAPIServiceTest {

	/**
	 * Shared by every ask in one test, so each call finds its own answer by the list's size before
	 * it sent.
	 */
	final List<Bundle> answers = new ArrayList<>();

	/** the service bound as Android binds it for a client */
	static Messenger bind() {
		final OpenDictionaryAPIService service = Robolectric.buildService(OpenDictionaryAPIService.class).create().get();
		// The intent carries the API's action, as a client binding the service would send it.
		return new Messenger(service.onBind(new Intent("org.torrinex.dictionaries.OPEN_DICTIONARY_API")));
	}

	/** sends a request of a client at the version and returns the answer */
	Bundle ask(Messenger service, String query, int clientVersion, String value) throws Exception {
		final Message request = Message.obtain(null, 7);
		final Bundle data = new Bundle();
		data.putString("query", query);
		// The client's API version is passed as a query parameter of the client URI. The service
		// compares it with its minimum of 2.
		data.putString("client", "client://example.org?open_dictionary_api_version_code=" + clientVersion);
		data.putString("value", value);
		request.setData(data);
		// The reply handler runs on the main looper, so answers arrive only when that looper is
		// idled below.
		request.replyTo = new Messenger(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message answer) {
				// The answer keeps the request's what of 7.
				assertEquals(7, answer.what);
				answers.add(answer.getData());
			}
		});
		final int before = answers.size();
		service.send(request);
		ShadowLooper.idleMainLooper();
		// Exactly one answer must arrive for each request.
		assertEquals(before + 1, answers.size());
		return answers.get(before);
	}

	@Test
	public void translatesAWordOfTheOpenProductAsTextAndAsAPicture() throws Exception {
		WordsFragmentTest.openWords();
		final Messenger service = bind();

		// The spaces around the word do not stop it from being translated.
		Bundle answer = ask(service, "query://translate/?queryId=translate_as_text", 2, " house ");
		assertEquals(OpenDictionaryAPIService.RESULT_OK, answer.getString("result"));
		assertTrue(answer.getString("value"), answer.getString("value").contains("Haus"));

		answer = ask(service, "query://translate/?queryId=translate_as_text&mode=html", 2, "house");
		assertTrue(answer.getString("value").startsWith("<html>"));
		assertTrue(answer.getString("value").contains("Haus"));

		// A picture answer needs width and height in the query and returns the image as a byte
		// array.
		answer = ask(service, "query://translate/?queryId=translate_as_image&width=300&height=200", 2, "house");
		assertEquals(OpenDictionaryAPIService.RESULT_OK, answer.getString("result"));
		assertTrue(answer.getByteArray("image").length > 0);

		// a word no dictionary has
		answer = ask(service, "query://translate/?queryId=translate_as_text", 2, "zzyzx");
		// An unknown word still gets a normal answer whose value is a message, and the service
		// also shows a toast.
		assertEquals("Word not found.", answer.getString("value"));
		assertEquals("Nothing found.", ShadowToast.getTextOfLatestToast());

		answer = ask(service, "query://morphology/?queryId=morpho_base_forms", 2, "houses");
		assertEquals("house", answer.getStringArray("value")[0]);
	}

	@Test
	public void refusesAClientBelowTheVersionAndBadRequests() throws Exception {
		WordsFragmentTest.openWords();
		final Messenger service = bind();
		// Version 1 is below the minimum, so the answer reports the minimum version code, 2,
		// instead of a translation.
		Bundle answer = ask(service, "query://translate/?queryId=translate_as_text", 1, "house");
		assertEquals(OpenDictionaryAPIService.RESULT_VERSION_TOO_LOW, answer.getString("result"));
		assertEquals(2, answer.getInt("min_version_code"));

		// Without a width the picture request is refused, with a message naming the parameter.
		answer = ask(service, "query://translate/?queryId=translate_as_image", 2, "house");
		assertEquals(OpenDictionaryAPIService.RESULT_BAD_REQUEST, answer.getString("result"));
		assertEquals("\"width\" param must be greater 0", answer.getString("message"));

		// a query of a kind the service doesn't know
		answer = ask(service, "query://spellcheck/?queryId=translate_as_text", 2, "house");
		assertEquals(OpenDictionaryAPIService.RESULT_BAD_REQUEST, answer.getString("result"));
		assertEquals("\"query\" param is illegal", answer.getString("message"));
	}
}
