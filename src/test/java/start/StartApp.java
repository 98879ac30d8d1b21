package start;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The host's start of the app (not a test; run by the README's start command): starts the
 * launcher activity of the manifest, with the app's Application, inside Robolectric, prints the
 * texts the screen shows and writes a PNG of the screen to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		// what a phone and its network give the app
		Host.giveFreeSpace();
		Host.startSerialService();
		Host.startSoundServer();
		// the news service's stand-in, serving the feed of the test data
		try (java.io.InputStream feed = StartApp.class.getResourceAsStream("/news/feed.json")) {
			new vendor.sdk.core.news.NewsServer(feed.readAllBytes());
		}
		final Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		final Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName())
				.asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
		ShadowLooper.idleMainLooper();
		// a launcher screen that hands over to another (the first start's privacy policy) closes,
		// and Android shows the next
		final Intent next = org.robolectric.Shadows.shadowOf(activity).peekNextStartedActivity();
		if (activity.isFinishing() && next != null) {
			activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
			ShadowLooper.idleMainLooper();
		}
		final View root = activity.getWindow().getDecorView();
		System.out.println("Brand: " + app.catalog2.ProductCatalog.getInstance().brand
				+ " (" + app.AppSettings.getInstance().getClass().getSimpleName() + ")");
		System.out.println("Screen: " + activity.getClass().getName());
		printTexts(root);
		final int width = 1080, height = 1920;
		root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, width, height);
		final Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		final File png = new File(System.getProperty("screen.png", "target/screen.png"));
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Picture of the screen: " + png.getAbsolutePath());
	}

	static void printTexts(View view) {
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			System.out.println("  " + ((TextView) view).getText());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				printTexts(((ViewGroup) view).getChildAt(i));
	}
}
