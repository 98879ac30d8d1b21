package app.search.input;

/**
 * The action of the "clipboard is empty" bar: closes the bar.
 */
public class DismissBufferAction implements Runnable {
    public final BufferInputHandler handler;

    public DismissBufferAction(BufferInputHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        if (handler.dialog != null) {
            handler.dialog.dismiss();
        }
    }
}
