package app.openapi;

import android.os.Message;

/**
 * Puts a request in the handler's queue on the main thread and has the queue go on.
 */
public class UiHandler implements Runnable {
	public final QueryHandler handler;
	public final Message message;

	public UiHandler(QueryHandler handler, Message message) {
		this.handler = handler;
		this.message = message;
	}

	@Override
	public void run() {
		handler.pendingMessages.add(message);
		handler.processNext();
	}
}
