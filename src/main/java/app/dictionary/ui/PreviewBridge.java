package app.dictionary.ui;

import com.torvibex.dictionary.SettingsHideBlocksControlFragment;
import com.torvibex.dictionary.SettingsHideBlocksPreviewActivity;
import com.torvibex.dictionary.SettingsHideBlocksPreviewFragment;

/**
 * The preview page's bridge ("hbs"): the preview only shows, so a change is ignored; done closes
 * the preview screen.
 */
public class PreviewBridge extends SettingsHideBlocksControlFragment.ScriptBridge {
    public final SettingsHideBlocksPreviewFragment fragment;

    public PreviewBridge(SettingsHideBlocksPreviewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void execute() {
        if (fragment.getActivity() instanceof SettingsHideBlocksPreviewActivity) {
            fragment.getActivity().finish();
        }
    }
}
