package app.dictionary.ui;

import com.torvibex.dictionary.SettingsHideBlocksControlFragment;

/**
 * A hide-blocks page is done; handled on the thread that made the bridge.
 */
public class ScriptDoneRunnable implements Runnable {
    public final SettingsHideBlocksControlFragment.ScriptBridge bridge;

    public ScriptDoneRunnable(SettingsHideBlocksControlFragment.ScriptBridge bridge) {
        this.bridge = bridge;
    }

    @Override
    public void run() {
        bridge.execute();
    }
}
