package app.dictionary.ui;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.engine.core.HideBlocks;

import com.torvibex.dictionary.SettingsHideBlocksControlFragment;

/**
 * The hide-blocks settings page ("hbs"): a kind of article part checked shows it in articles,
 * unchecked hides it. The sample article is shown again with the choice, and the open articles are
 * told ("hide_settings"); when the page is done (its OK), the settings screen closes.
 */
public class HideBlocksBridge extends SettingsHideBlocksControlFragment.ScriptBridge {
    public final SettingsHideBlocksControlFragment fragment;

    public HideBlocksBridge(SettingsHideBlocksControlFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onChanged(String id, boolean isChecked) {
        HideBlocks.setHidden(id, !isChecked);
        if (fragment.webHelper != null && fragment.webHelper.item != null) {
            fragment.webHelper.show(fragment.webHelper.item);
        }
        if (fragment.getActivity() != null) {
            LocalBroadcastManager.getInstance(fragment.getActivity()).sendBroadcast(new Intent(HideBlocksScriptLoader.ACTION_HIDE_SETTINGS));
        }
    }

    @Override
    public void execute() {
        if (fragment.getActivity() != null) {
            fragment.getActivity().finish();
        }
    }
}
