package app.search.input;

/**
 * Runs when the screen is left while the "clipboard is empty" bar shows (the user goes to copy a
 * text): the bar is closed, so the next press of the button asks the clipboard again.
 */
public class RetryBufferAction implements Runnable {
    public final BufferInputHandler handler;

    public RetryBufferAction(BufferInputHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        if (handler.dialog != null) {
            handler.dialog.dismiss();
            handler.dialog = null;
        }
        handler.activity.setPendingRunnable(null);
    }
}
