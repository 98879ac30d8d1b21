package app.catalog;

import app.main.license.core.LicenseManager;

/**
 * Brings the screens in line with what the user owns after an account change.
 */
public class ItemSynchronizer {

	public void synchronize() {
		LicenseManager.instance.refresh();
	}
}
