package app.storage.legacy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import app.dialog.CommonDialog;
import app.dialog.DialogTags;

/**
 * The answer to an old-bases prompt: the pressed button goes to LegacyMigration, which deletes the
 * old files on yes.
 */
public class AutoCommitTask extends BroadcastReceiver {

	public final FragmentActivity activity;
	public final DialogTags tag;

	public AutoCommitTask(FragmentActivity activity, DialogTags tag) {
		this.activity = activity;
		this.tag = tag;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.hasExtra(CommonDialog.EXTRA_BUTTON_TYPE)) {
			LegacyMigration.handleDialogResult(tag, intent.getIntExtra(CommonDialog.EXTRA_BUTTON_TYPE, 0));
		}
	}
}
