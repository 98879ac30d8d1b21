/*
 * Uses a private SharedPreferences file named trial_test, where each trial keeps its start time
 * under its own key. Two tests seed that key with a start time relative to the clock before
 * building a seven-day TrialPeriod. The first test lets check() record the start itself.
 */
package app.main.license.trial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The trial period: it runs from its first check for its days, and is refused after its end and
 * when its start lies ahead of the clock.
 */
@RunWith(RobolectricTestRunner.class)
public class TrialPeriodTest {

	static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("trial_test", Context.MODE_PRIVATE);
	}

	@Test
	public void aNewTrialRunsForItsDays() {
		final TrialPeriod trial = new TrialPeriod(prefs(), "new", 7);
		assertTrue(trial.check());
		// For example, with 7 days the end is the start plus 7 × DAY.
		assertEquals(trial.startTime + 7 * TrialPeriod.DAY, trial.endTime);
		// A second instance with the same key reads the stored start rather than taking a new one.
		assertEquals(trial.startTime, new TrialPeriod(prefs(), "new", 7).startTime);
	}

	@Test
	public void theCheckRefusesAfterTheEnd() {
		// commit() writes synchronously, so the seeded start is stored before the trial reads it.
		// A start 8 days back on a 7-day trial ended a day ago.
		prefs().edit().putLong("ended", System.currentTimeMillis() - 8 * TrialPeriod.DAY).commit();
		final TrialPeriod trial = new TrialPeriod(prefs(), "ended", 7);
		assertFalse(trial.check());
		assertTrue(trial.getEndDate().getTimeInMillis() < System.currentTimeMillis());
	}

	@Test
	public void aStartAheadOfTheClockIsRefused() {
		// A start 30 days after now is refused outright, even though the stored period has not yet
		// run.
		prefs().edit().putLong("ahead", System.currentTimeMillis() + 30 * TrialPeriod.DAY).commit();
		assertFalse(new TrialPeriod(prefs(), "ahead", 7).check());
	}
}
