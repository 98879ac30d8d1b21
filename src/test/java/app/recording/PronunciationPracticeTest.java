package app.recording;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaRecorder;

import app.dictionary.AudioPlayer;
import app.dictionary.ui.PronunciationCallback;

import com.torvibex.dictionary.TranslationActivity;
import com.torvibex.dictionary.TranslationActivityTest;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.util.DataSource;
import org.torrinex.dictionaries.R;

import start.Screens;

/**
 * Pronunciation practice from the article of a word a speaker says: the reader's voice is recorded
 * for the word, stopped by the menu again or after 30 s, and played back.
 */
@RunWith(RobolectricTestRunner.class)
public class PronunciationPracticeTest {

	/**
	 * Each test is a new start of the app, but the player is a static of the test process: one an
	 * earlier test left playing a clip (its delayed stop never ran on that test's looper) goes.
	 */
	@Before
	public void newPlayer() {
		AudioPlayer.instance = null;
	}

	/** the recording the practice runs, checked to record into the cache for the word */
	static MediaRecorder recording(String word) throws Exception {
		final MediaRecorder recorder = PronunciationCallback.recording.recorder;
		assertEquals(ShadowMediaRecorder.STATE_RECORDING, shadowOf(recorder).getState());
		final File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "record_cache/" + word + ".m4a");
		assertEquals(file.getAbsolutePath(), shadowOf(recorder).getOutputPath());
		// what the microphone gave (the host's recorder writes no file)
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(new byte[] {0, 0, 0, 24});
		}
		return recorder;
	}

	@Test
	public void recordsTheWordAndPlaysItBack() throws Exception {
		ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		final TranslationActivity activity = TranslationActivityTest.openArticle("house");
		TranslationActivityTest.page(activity.translationFragment);
		assertTrue(shadowOf(activity).getOptionsMenu().findItem(R.id.pract_pron).isVisible());
		assertTrue(shadowOf(activity).clickMenuItem(R.id.pract_pron));
		// the first-use tip, then its button
		ShadowLooper.idleMainLooper();
		Screens.lastDialog(activity).getDialog().findViewById(R.id.common_dialog_btn_positive).performClick();

		MediaRecorder recorder = recording("house");
		// the speaker's word is over while the reader repeats it
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		assertFalse(AudioPlayer.getInstance(activity).playingPcm);
		shadowOf(activity).clickMenuItem(R.id.pract_pron);
		assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(recorder).getState());
		assertNull(PronunciationCallback.recording);
		ShadowLooper.idleMainLooper();
		assertTrue(AudioPlayer.getInstance(activity).isPlaying());
		// played to its end, the speaker says the word again
		ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
		assertTrue(AudioPlayer.getInstance(activity).playingPcm);

		// the recorder stops by itself after 30 s
		shadowOf(activity).clickMenuItem(R.id.pract_pron);
		recorder = recording("house");
		ShadowLooper.idleMainLooper(31, TimeUnit.SECONDS);
		assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(recorder).getState());
		assertNull(PronunciationCallback.recording);
	}
}
