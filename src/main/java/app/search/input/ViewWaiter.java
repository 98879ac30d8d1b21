package app.search.input;

/**
 * OK in the "no speech recogniser" message: opens the store page of the app that brings one.
 */
public class ViewWaiter implements Runnable {
    public final VoiceInputHandler handler;

    public ViewWaiter(VoiceInputHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        VoiceInputHandler.openGoogleApp(handler);
    }
}
