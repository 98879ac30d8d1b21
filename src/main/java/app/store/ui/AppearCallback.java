package app.store.ui;

import android.view.View;

/**
 * Run when a download button shows one of its controls: the panel that holds the button is shown
 * too, since it starts hidden.
 */
public class AppearCallback implements Runnable {
    public final DownloadButtonHolder holder;
    public final View rootView;

    public AppearCallback(DownloadButtonHolder holder, View rootView) {
        this.holder = holder;
        this.rootView = rootView;
    }

    @Override
    public void run() {
        rootView.setVisibility(View.VISIBLE);
    }
}
