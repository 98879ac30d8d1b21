package app.dialog;

/**
 * A refresh that does nothing, for content shown outside its dialog.
 */
public class EmptyRunnable implements Runnable {
    @Override
    public void run() {
    }
}
