package app.catalog.serial;

import android.content.Context;

import app.AppSettings;

/**
 * The serial the brand's products are registered with (AppSettings.getSerial), for a restore of
 * purchases to register again.
 */
public class IvsSpb {
	public static final IvsSpb instance = new IvsSpb();

	public boolean isAvailable(Context context) {
		return getSerial(context) != null;
	}

	public String getSerial(Context context) {
		return AppSettings.getInstance().getSerial();
	}
}
