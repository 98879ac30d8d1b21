package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.catalog.StorageVolumes;

import com.torvibex.dictionary.LaunchApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * What the tests do as the user and the phone do: start the app from the launcher, follow a screen
 * to the next one it opens, read and press the dialog shown last, wait for work on other threads.
 */
public final class Screens {

	/** the launcher activity of the manifest, started as the launcher starts it */
	public static Activity launch() throws ClassNotFoundException {
		final Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		final Activity first = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
				.asSubclass(Activity.class), launch).setup().get();
		ShadowLooper.idleMainLooper();
		return first;
	}

	/** the screen that the given one started last, of the type given, started in its turn */
	public static <T extends Activity> T next(Activity from, Class<T> type) {
		final Intent started = shadowOf(from).getNextStartedActivity();
		assertNotNull(started);
		assertEquals(type.getName(), started.getComponent().getClassName());
		final T screen = Robolectric.buildActivity(type, started).setup().get();
		ShadowLooper.idleMainLooper();
		return screen;
	}

	/** the dialog the screen shows last */
	public static DialogFragment lastDialog(FragmentActivity screen) {
		DialogFragment shown = null;
		for (Fragment fragment : screen.getSupportFragmentManager().getFragments())
			if (fragment instanceof DialogFragment)
				shown = (DialogFragment) fragment;
		return shown;
	}

	/** presses the dialog's button of that id, as the user does */
	public static void press(DialogFragment dialog, int button) {
		dialog.getDialog().findViewById(button).performClick();
		ShadowLooper.idleMainLooper();
	}

	/** the texts a view shows, its children's in their order */
	public static List<String> texts(View view) {
		final List<String> texts = new ArrayList<>();
		if (view instanceof TextView)
			texts.add(((TextView) view).getText().toString());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
		return texts;
	}

	/** runs the main thread until the condition holds, at most ten seconds */
	public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
	}

	/** the app is left and started again in a new process: no product is open, and the catalogs are read afresh */
	public static void newProcess() {
		LaunchApplication.instance.releaseResources();
		LaunchApplication.instance.onCreate();
	}

	/** the storage volumes are the process's: the next test starts with none of the files a test downloaded */
	public static void removeDownloads() {
		for (StorageVolumes.StorageVolume volume : StorageVolumes.getAllVolumes(null))
			for (File file : new File(volume.path).listFiles())
				file.delete();
	}
}
