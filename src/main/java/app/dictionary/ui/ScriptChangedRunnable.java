package app.dictionary.ui;

import com.torvibex.dictionary.SettingsHideBlocksControlFragment;

/**
 * A check box of a hide-blocks page changed; handled on the thread that made the bridge.
 */
public class ScriptChangedRunnable implements Runnable {
    public final SettingsHideBlocksControlFragment.ScriptBridge bridge;
    public final String id;
    public final boolean isChecked;

    public ScriptChangedRunnable(SettingsHideBlocksControlFragment.ScriptBridge bridge, String id, boolean isChecked) {
        this.bridge = bridge;
        this.id = id;
        this.isChecked = isChecked;
    }

    @Override
    public void run() {
        bridge.onChanged(id, isChecked);
    }
}
