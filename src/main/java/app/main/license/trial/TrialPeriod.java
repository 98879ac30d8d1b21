package app.main.license.trial;

import android.content.SharedPreferences;

import app.catalog.AppUtils;

import java.util.Calendar;

/**
 * A trial period: it begins the first time the app asks about it and lasts a fixed number of
 * days. The start is kept in the app's preferences; a start that lies ahead of the clock (the
 * clock was put back) counts as over, as does any time past the end.
 */
public class TrialPeriod {

	public static final long DAY = 24L * 60 * 60 * 1000;

	/** the app's trial: seven days from the first start */
	public static final TrialPeriod DEFAULT = new TrialPeriod(AppUtils.getDefaultPreferences(), "trial_start", 7);

	public final long startTime;
	public final long endTime;

	public TrialPeriod(SharedPreferences prefs, String key, int days) {
		long start = prefs.getLong(key, 0);
		if (start == 0) {
			start = System.currentTimeMillis();
			prefs.edit().putLong(key, start).apply();
		}
		startTime = start;
		endTime = start + days * DAY;
	}

	/**
	 * True while the trial runs: from its start up to its end, by the clock now.
	 */
	public boolean check() {
		final long now = System.currentTimeMillis();
		return now >= startTime && now < endTime;
	}

	public Calendar getEndDate() {
		final Calendar end = Calendar.getInstance();
		end.setTimeInMillis(endTime);
		return end;
	}
}
