package com.torvibex.container;

import static com.torvibex.container.ProductActivityTest.openPage;
import static com.torvibex.container.ProductActivityTest.string;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static start.Screens.lastDialog;
import static start.Screens.texts;

import android.app.Dialog;

import app.catalog.DownloadManager;
import app.catalog.StorageVolumes;
import app.catalog2.Product;
import app.catalog2.ProductCatalog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.torrinex.dictionaries.R;

import start.Host;
import start.Screens;

/**
 * A downloaded base is checked before it opens: one that can't be opened asks to download it
 * again, and yes does; one of another version asks to download the latest first, and no leaves it
 * (nothing opens).
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadPromptsTest {

	static final File SAMPLE = new File("src/test/resources/downloads/EnDePlus_1.0_demo.sdc");

	@Before
	public void phone() {
		Host.giveFreeSpace();
	}

	@After
	public void removeTheDownloads() {
		Screens.removeDownloads();
	}

	/** the demo base of English German Plus, as if downloaded, with the content given */
	static File demoBase(byte[] content) throws Exception {
		final Product product = ProductCatalog.getInstance().findProduct("EnDePlus");
		final File file = DownloadManager.getFile(product.getMainFile(true), StorageVolumes.internalVolume);
		Files.write(file.toPath(), content);
		return file;
	}

	/** Try on the product's page: the dialog it shows, with the message given */
	static Dialog tryIt(ProductActivity page, int message) {
		page.findViewById(R.id.demo).performClick();
		ShadowLooper.idleMainLooper();
		final Dialog prompt = lastDialog(page).getDialog();
		assertTrue(texts(prompt.getWindow().getDecorView()).contains(string(message)));
		return prompt;
	}

	@Test
	public void aBaseThatCantBeOpenedIsDownloadedAgainOnYes() throws Exception {
		Host.serveDownloads();
		final File base = demoBase(new byte[(int) SAMPLE.length()]);
		final ProductActivity page = openPage("EnDePlus").get();
		tryIt(page, R.string.base_open_error_try_redownload).findViewById(R.id.common_dialog_btn_positive).performClick();

		// the broken base goes and the download server's base comes in its place
		for (int i = 0; i < 500 && !(base.length() == SAMPLE.length() && base.length() > 0
				&& Files.readAllBytes(base.toPath())[0] == 'S'); i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
		assertArrayEquals(Files.readAllBytes(SAMPLE.toPath()), Files.readAllBytes(base.toPath()));
		assertNull(shadowOf(page).getNextStartedActivity());
	}

	@Test
	public void aBaseOfAnotherVersionStaysOnNo() throws Exception {
		final byte[] older = new String(Files.readAllBytes(SAMPLE.toPath()), StandardCharsets.UTF_8)
				.replaceFirst("\t1\\.0\t", "\t0.9\t").getBytes(StandardCharsets.UTF_8);
		assertEquals(SAMPLE.length(), older.length);
		final File base = demoBase(older);
		final ProductActivity page = openPage("EnDePlus").get();
		tryIt(page, R.string.need_download_last_base_before_continue).findViewById(R.id.common_dialog_btn_negative).performClick();
		ShadowLooper.idleMainLooper();

		assertArrayEquals(older, Files.readAllBytes(base.toPath()));
		assertNull(shadowOf(page).getNextStartedActivity());
	}
}
