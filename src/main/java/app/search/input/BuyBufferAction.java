package app.search.input;

import com.torvibex.container.Utils;
import com.torvibex.dictionary.LaunchApplication;

/**
 * The clipboard search is for bought dictionaries only: yes in the demo's question opens the
 * current product's purchase.
 */
public class BuyBufferAction implements Runnable {
    public final BufferInputHandler handler;

    public BuyBufferAction(BufferInputHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        Utils.openDictionaryOrPurchase(handler.activity, LaunchApplication.getCurrentProduct());
    }
}
