/*
 * Drives DrmChecker with a listener that only counts onRestoreResult calls. Two paths are checked:
 * restore with no purchase records and no products, and onResult with a licence timeout after
 * useCursive names a package. Each path must report to the listener exactly once and leave
 * anyPurchased false.
 */
package app.drm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.pm.PackageInfo;

import app.catalog.BillingHelper;
import app.catalog2.Product;
import app.license.LicenseResult;
import app.restore.PurchaseRestorer;

import com.torvibex.dictionary.LaunchApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The check whether an older stand-alone app was bought: without an answer, it was not.
 */
@RunWith(RobolectricTestRunner.class)
public class DrmCheckerTest {

	/**
	 * The maps it receives are ignored; only the number of callbacks counts.
	 */
	static class Results implements BillingHelper.DownloadTask.DownloadListener {
		int reports;

		@Override
		public void onRestoreResult(HashMap<Product, Boolean> standalone, LinkedList<String> updates) {
			reports++;
		}
	}

	@Test
	public void withoutTheOlderAppsNothingCounts() {
		final Results results = new Results();
		// The restore result has a null first argument and an empty record list, and the product
		// set is empty.
		new DrmChecker(LaunchApplication.instance, results).restore(
				new PurchaseRestorer.RestoreResult(null, new ArrayList<PurchaseRestorer.PurchaseRecord>()),
				new HashSet<Product>());
		assertEquals(1, results.reports);
		assertFalse(DrmChecker.anyPurchased());
	}

	@Test
	public void anAppThatDoesNotAnswerWasNotBought() {
		final Results results = new Results();
		final DrmChecker checker = new DrmChecker(LaunchApplication.instance, results);
		// useCursive is set directly as the package the licence answer concerns. A TIMEOUT error
		// result gives the checker no answer for it.
		checker.useCursive = new PackageInfo();
		checker.useCursive.packageName = "com.evrivo.oald";
		checker.onResult(LicenseResult.fromError(LicenseResult.ErrorCode.TIMEOUT));
		assertFalse(DrmChecker.anyPurchased());
		assertEquals(1, results.reports);
	}
}
