/*
 * Carries out a confirmed single-base delete. The DeleteHandler removes the file, then the row is
 * taken out of its section and the usage bars are refreshed. After that the dialog closes when no
 * rows remain, the sound player is released for a sound base, and the options menu is rebuilt.
 */
package app.dialog;

import com.torvibex.dictionary.LaunchApplication;

import app.catalog2.ProductFile;

import org.torrinex.dictionaries.R;

public class DeleteCompleteRunnable implements Runnable {

    public final DeleteClickListener owner;

    public DeleteCompleteRunnable(DeleteClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Destinations are resolved from the row's volume, so a primary emulated or non-removable
        // volume also passes the internal volume. A false result stops here and leaves the row in
        // place.
        if (!owner.handler.onDelete(owner.dialog,
                                           owner.baseSet,
                                           ManageDialog
                                                   .resolveDestinations(owner.dialog, owner.destination, owner.destinations),
                                           owner.base)) {
            return;
        }
        owner.container.removeView(owner.row);
        ManageDialog.updateStorageInfos(owner.dialog, owner.views);

        // Close the dialog once no bases are left on any storage
        final int childCount = new ChildCountTask(this).call();
        if (childCount == 0) {
            ManageDialog.getContentView(owner.dialog).findViewById(R.id.ok).performClick();
        }

        // Stop the sound player when a sound base gets deleted
        if (owner.base.fileType == ProductFile.FileType.SOUND
                && LaunchApplication.instance.getSoundManager() != null
                && LaunchApplication.instance.getSoundManager().player != null) {
            LaunchApplication.instance.getSoundManager().player.setListener(null);
            LaunchApplication.instance.getSoundManager().release();
        }

        owner.activity.invalidateOptionsMenu();
    }
}
