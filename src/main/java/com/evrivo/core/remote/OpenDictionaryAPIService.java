package com.evrivo.core.remote;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import app.openapi.QueryHandler;

import java.io.ByteArrayOutputStream;

/**
 * The Open Dictionary API: another app binds this service and sends it Messages, each asking for a
 * word ("query", "client" and "value" in its data; see QueryHandler). Each request is answered to
 * its replyTo with a Message of the same what, whose data holds "result" (RESULT_OK or the error
 * kind), "value" (a text, or the base forms as a String[]), "image" (PNG) and "style" where they
 * apply, and "message" (an error's text).
 */
public class OpenDictionaryAPIService extends Service {

	public static final String RESULT_OK = "ok";
	public static final String RESULT_BAD_REQUEST = "bad_request";
	public static final String RESULT_VERSION_TOO_LOW = "version_too_low";
	public static final String RESULT_UNAVAILABLE = "unavailable";
	public static final String RESULT_INTERNAL_ERROR = "internal_error";

	/** true once the catalog's products were read with a current one among them */
	public boolean productsLoaded;
	public QueryHandler queryHandler;
	public Messenger messenger;

	@Override
	public void onCreate() {
		super.onCreate();
		queryHandler = new QueryHandler(this);
		messenger = new Messenger(queryHandler);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return messenger.getBinder();
	}

	public void sendResult(Message request, String text) {
		final Bundle data = reply(RESULT_OK);
		data.putString("value", text);
		send(request, data);
	}

	public void sendResult(Message request, String[] values) {
		final Bundle data = reply(RESULT_OK);
		data.putStringArray("value", values);
		send(request, data);
	}

	public void sendImage(Message request, String style, Bitmap image) {
		final ByteArrayOutputStream png = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.PNG, 100, png);
		final Bundle data = reply(RESULT_OK);
		data.putByteArray("image", png.toByteArray());
		data.putString("style", style);
		send(request, data);
	}

	public void sendBadRequest(Message request, String text, Throwable cause) {
		sendError(request, RESULT_BAD_REQUEST, text, cause);
	}

	public void sendVersionTooLow(Message request, int clientVersion, int minVersion) {
		final Bundle data = reply(RESULT_VERSION_TOO_LOW);
		data.putString("message", "Client version " + clientVersion + " is lower than " + minVersion);
		data.putInt("min_version_code", minVersion);
		send(request, data);
	}

	public void sendUnavailable(Message request, String text) {
		sendError(request, RESULT_UNAVAILABLE, text, null);
	}

	public void sendInternalError(Message request, String text, Throwable cause) {
		sendError(request, RESULT_INTERNAL_ERROR, text, cause);
	}

	public void sendError(Message request, String result, String text, Throwable cause) {
		if (cause != null)
			Log.w("OpenDictionaryAPI", text, cause);
		final Bundle data = reply(result);
		data.putString("message", text);
		send(request, data);
	}

	static Bundle reply(String result) {
		final Bundle data = new Bundle();
		data.putString("result", result);
		return data;
	}

	/** Answers the request to its replyTo; a client that is gone gets nothing. */
	public void send(Message request, Bundle data) {
		if (request.replyTo == null)
			return;
		final Message answer = Message.obtain(null, request.what);
		answer.setData(data);
		try {
			request.replyTo.send(answer);
		} catch (RemoteException e) {
			Log.w("OpenDictionaryAPI", "client gone", e);
		}
	}
}
