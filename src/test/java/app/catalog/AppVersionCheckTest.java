package app.catalog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import start.Screens;

/**
 * The app's start after an upgrade (another version was recorded): the version is recorded, the
 * data files of no catalog product go, as do the downloaded bases of a product that isn't the
 * user's; the bases of the catalog's products and the app's other files stay.
 */
@RunWith(RobolectricTestRunner.class)
public class AppVersionCheckTest {

	static File write(File dir, String name, int size) throws IOException {
		final File file = new File(dir, name);
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(new byte[size]);
		}
		return file;
	}

	@After
	public void removeTheFiles() {
		Screens.removeDownloads();
	}

	@Test
	public void theStartAfterAnUpgradeRemovesTheFilesOfNoProductAndTheBasesNotTheUsers() throws Exception {
		final Context app = RuntimeEnvironment.getApplication();
		app.getSharedPreferences("AppVersionSharedFile", Context.MODE_PRIVATE).edit().putString("CurrAppVersion", "0.9").commit();
		final File dir = new File(StorageVolumes.internalVolume.path);
		final File orphan = write(dir, "OldDict_2.0.sdc", 10);
		final File base = write(dir, "EnDe_1.0.sdc", 10);
		// the full base of English French Plus, which the store stand-in says isn't bought
		final File notTheUsers = write(dir, "EnFrPlus_1.0.sdc", 2555);
		final File other = write(dir, "settings.json", 10);

		Screens.launch();
		Screens.waitUntil(() -> !orphan.exists() && !notTheUsers.exists());
		assertFalse(orphan.exists());
		assertFalse(notTheUsers.exists());
		assertTrue(base.exists());
		assertTrue(other.exists());
		assertEquals("1.0", app.getSharedPreferences("AppVersionSharedFile", Context.MODE_PRIVATE).getString("CurrAppVersion", null));
	}
}
