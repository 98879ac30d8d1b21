package com.torvibex.container;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static start.Screens.lastDialog;
import static start.Screens.next;
import static start.Screens.press;
import static start.Screens.waitUntil;

import android.util.Pair;
import android.view.DragEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import app.catalog.DownloadManager;
import app.catalog.StorageVolumes;
import app.catalog2.Product;
import app.catalog2.ProductCatalog;
import app.catalog2.ProductFile;
import app.dialog.ManageDialog;
import app.selection.ActivityType;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.DragEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.torrinex.dictionaries.R;

import start.Host;
import start.Screens;

/**
 * The management of a product's bases on a phone with a memory card: a base dropped onto the card
 * moves there (its file goes from the phone's storage to the card) and the list shows it under
 * the card; dropped back, it returns; its Delete removes it where it is.
 */
@RunWith(RobolectricTestRunner.class)
public class MoveBasesTest {

	static final File SOUND = new File("src/main/assets/EnDeSound.sdc");

	/** the phone's storage, and a memory card the app's files may go to */
	@Before
	public void phoneWithACard() {
		Host.giveFreeSpace();
		final File card = RuntimeEnvironment.getApplication().getExternalFilesDirs(null)[0];
		ShadowEnvironment.setExternalStorageState(card, "mounted");
		ShadowEnvironment.setExternalStorageRemovable(card, true);
		// the card was in before the app's start, when a new process reads its volumes: this one
		// forgets those an earlier test's start read without the card
		StorageVolumes.volumeCache = null;
	}

	@After
	public void noCard() {
		Screens.removeDownloads();
		// the next test's process starts without the card and reads its volumes afresh
		StorageVolumes.volumeCache = null;
	}

	/** the volume's section of the manage dialog */
	static ViewGroup section(ManageDialog dialog, StorageVolumes.StorageVolume volume) {
		return (ViewGroup) dialog.contentView.findViewWithTag(volume);
	}

	/** the manage button of the product's row in the list */
	static View manageButton(ListView list, Product product) {
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (list.getAdapter().getItem(i) == product)
				return list.getAdapter().getView(i, null, list).findViewById(R.id.action_edit);
		return null;
	}

	/** the row is held and dropped from its volume's section onto another's; waits until it shows there */
	static void drop(ManageDialog dialog, View row, StorageVolumes.StorageVolume from, StorageVolumes.StorageVolume volume) throws InterruptedException {
		row.performLongClick();
		final Pair<StorageVolumes.StorageVolume, View> dragged = new Pair<>(from, row);
		section(dialog, volume).dispatchDragEvent(DragEventBuilder.newBuilder().setAction(DragEvent.ACTION_DRAG_STARTED).setLocalState(dragged).build());
		section(dialog, volume).dispatchDragEvent(DragEventBuilder.newBuilder().setAction(DragEvent.ACTION_DROP).setLocalState(dragged).build());
		waitUntil(() -> row.getParent() == section(dialog, volume).findViewById(R.id.content));
		assertEquals(section(dialog, volume).findViewById(R.id.content), row.getParent());
	}

	@Test
	public void aBaseDroppedOnTheCardMovesThereAndBackAndItsDeleteRemovesIt() throws Exception {
		final StorageVolumes.StorageVolume card = StorageVolumes.listVolumes(null).getFirst();
		final StorageVolumes.StorageVolume phone = StorageVolumes.internalVolume;
		final Product product = ProductCatalog.getInstance().findProduct("EnDePlus");
		final ProductFile sound = product.getFiles(ProductFile.FileType.SOUND).get(0);
		final File onPhone = DownloadManager.getFile(sound, phone);
		final File onCard = DownloadManager.getFile(sound, card);
		Files.copy(SOUND.toPath(), onPhone.toPath());

		// the product was opened (its demo): at the app's next start the catalog's drawer has its
		// manage entry, the catalog in manage mode, and the edit button of the product's row
		ProductActivityTest.openDemo("EnDePlus");
		final CatalogoActivity start = (CatalogoActivity) Screens.launch();
		ProductActivityTest.tapDrawerEntry(start, ActivityType.MY_DICTIONARY_MANAGE);
		final CatalogoActivity catalog = next(start, CatalogoActivity.class);
		final ListView list = catalog.getCatalog().listView;
		manageButton(list, product).performClick();
		ShadowLooper.idleMainLooper();
		final ManageDialog dialog = (ManageDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertFalse(dialog.contentView.findViewById(R.id.progress).isShown());
		final View row = section(dialog, phone).findViewById(R.id.content).findViewWithTag(sound);

		drop(dialog, row, phone, card);
		assertFalse(onPhone.exists());
		assertArrayEquals(Files.readAllBytes(SOUND.toPath()), Files.readAllBytes(onCard.toPath()));
		assertFalse(dialog.contentView.findViewById(R.id.progress).isShown());
		drop(dialog, row, card, phone);
		assertFalse(onCard.exists());
		assertArrayEquals(Files.readAllBytes(SOUND.toPath()), Files.readAllBytes(onPhone.toPath()));
		drop(dialog, row, phone, card);

		// Delete on the moved row asks, and yes removes the base from the card
		row.findViewById(R.id.delete).performClick();
		ShadowLooper.idleMainLooper();
		press(lastDialog(catalog), R.id.common_dialog_btn_positive);
		assertFalse(onCard.exists());
		assertFalse(onPhone.exists());
		assertNull(row.getParent());
		// with no base left to show the dialog closes, and the demo base alone leaves nothing to manage
		assertFalse(dialog.isShowing());
		assertFalse(manageButton(list, product).isEnabled());
	}

	@Test
	public void theUsageBarShowsTheSmallShareTheBasesTake() throws Exception {
		final Product product = ProductCatalog.getInstance().findProduct("EnDePlus");
		final ProductFile sound = product.getFiles(ProductFile.FileType.SOUND).get(0);
		Files.copy(SOUND.toPath(), DownloadManager.getFile(sound, StorageVolumes.internalVolume).toPath());
		ProductActivityTest.openDemo("EnDePlus");
		final CatalogoActivity start = (CatalogoActivity) Screens.launch();
		ProductActivityTest.tapDrawerEntry(start, ActivityType.MY_DICTIONARY_MANAGE);
		manageButton(next(start, CatalogoActivity.class).getCatalog().listView, product).performClick();
		ShadowLooper.idleMainLooper();
		// the phone's storage of 32 GB holds bases of some 170 KB: the used part of its bar is the
		// least the bar shows, the rest is free
		final ViewGroup phone = section((ManageDialog) ShadowDialog.getLatestDialog(), StorageVolumes.internalVolume);
		assertEquals(3f, ((LinearLayout.LayoutParams) phone.findViewById(R.id.used).getLayoutParams()).weight, 0f);
		assertEquals(97f, ((LinearLayout.LayoutParams) phone.findViewById(R.id.used_spacer).getLayoutParams()).weight, 0f);
	}
}
