/*
 * Chooses a license check for the current store build and turns its verdict into app state.
 * createCheck picks a check by store type, signing-certificate match and premium status. The check
 * reports through the LicenseCheckerCallback methods here, which post ALLOWED, DENIED or NONE to a
 * main-looper handler. The handler saves the verdict in product-state preferences, and on denial
 * sets the static notPurchased flag and sends the activity in activityRef to the not-purchased
 * page.
 */
package license;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;

import app.dictionary.StoreType;
import app.catalog.PrefStore;
import app.catalog2.ProductCatalog;

import com.google.android.vending.licensing.AESObfuscator;
import com.google.android.vending.licensing.LicenseCheckerCallback;
import com.google.android.vending.licensing.Policy;
import com.google.android.vending.licensing.ServerManagedPolicy;

import com.torvibex.DismissibleActivityBase;
import com.torvibex.DismissibleSnackbar;
import com.torvibex.OpenMarketActivity;
import com.torvibex.dictionary.LaunchApplication;

import java.lang.ref.WeakReference;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.torrinex.dictionaries.R;

public class LicenseChecker implements LicenseCheckerCallback {
	public static final byte[] salt = new byte[]{
			0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
			0, 0, 0, 0, 0
	};
	public static WeakReference<Activity> activityRef;
	/**
	 * Reset by runCheck before a new check; while true, setCurrentActivity redirects each new
	 * activity that is not an OpenMarketActivity.
	 */
	public static boolean notPurchased = false;
	public static final List<WeakReference<LicenseCheck>> pendingChecks = new ArrayList<>(1);
	public static final int snackbarId = DismissibleActivityBase.registerToast();

	private final LicenseHandler handler = new LicenseHandler(null);
	private final Map<Integer, String> errorMessages = new TreeMap<>();

	/**
	 * Returns 0 when the Base64 SHA-1 digest of any signing certificate equals the catalog
	 * fingerprint, 1 when none does, and -1 if anything throws. Flag 0 is Base64.DEFAULT, which
	 * ends the text with a newline, so both sides are trimmed before comparing.
	 */
	public static int checkSignature(Context context) {
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
			for (Signature signature : packageInfo.signatures) {
				MessageDigest md = MessageDigest.getInstance("SHA");
				md.update(signature.toByteArray());
				String encoded = Base64.encodeToString(md.digest(), 0);
				// check signature with the one we know.
				if (TextUtils.equals(ProductCatalog.getInstance().fingerprint.trim(), encoded.trim())) {
					return 0;
				}
			}
			return 1;
		} catch (Exception e) {
			return -1;
		}
	}

	public static LicenseCheck createCheck(Context context, String deviceId) {
		switch (StoreType.current.ordinal()) {
			case 1:
				return checkSignature(context) == 1 ? new DelayedLicenseCheck(3000) : new DefaultLicenseCheck(null);
			case 0:
				if (checkSignature(context) == 1) {
					return new DelayedLicenseCheck(3000);
				} else if (ProductCatalog.getInstance().isPremium()) {
					String packageName = context.getPackageName();
					String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
					ServerManagedPolicy policy = new ServerManagedPolicy(context, new AESObfuscator(salt, packageName, id));
					return new ServerLicenseCheck(context, policy, deviceId);
				}
				return new DefaultLicenseCheck(null);
			default:
				return new DefaultLicenseCheck(null);
		}
	}

	public static String getLvlKey() {
		return ProductCatalog.getInstance().getProductList().get(0).data.optString("android_lvl_key");
	}

	/**
	 * Defaults to true, so before any verdict has been saved the app counts as allowed.
	 */
	public static boolean isAllowed() {
		return PrefStore.open(LaunchApplication.instance, PrefStore.ProductState, true).getBoolean("lvl_allow", true);
	}

	public static void setCurrentActivity(Activity activity) {
		if (activity != null) {
			activityRef = new WeakReference<>(activity);
			showNotPurchasedPage(activity);
		} else {
			activityRef = null;
		}
	}

	/**
	 * Starts a run only when forced or when no check is pending; live old checks get onDestroy,
	 * and notPurchased is cleared so an earlier denial does not redirect activities during the new
	 * run.
	 */
	public static void runCheck(Context context, boolean force) {
		if (force || LicenseChecker.pendingChecks.isEmpty()) {
			String lvlKey = LicenseChecker.getLvlKey();
			while (LicenseChecker.pendingChecks.size() > 0) {
				WeakReference<LicenseCheck> pending = LicenseChecker.pendingChecks.remove(0);
				if (pending != null) {
					LicenseCheck ref = pending.get();
					if (ref != null) {
						ref.onDestroy();
					}
				}
			}
			LicenseChecker.notPurchased = false;
			new LicenseCheckTask(context, lvlKey).execute();
		}
	}

	public static void saveAllowed(boolean allowed) {
		PrefStore.open(LaunchApplication.instance, PrefStore.ProductState, true).edit().putBoolean("lvl_allow", allowed).apply();
	}

	/**
	 * The implicit intent's action is the package name plus .NOT_PURCHASED_PAGE, limited to this
	 * package; REORDER_TO_FRONT brings an existing instance forward instead of stacking another.
	 */
	public static void showNotPurchasedPage(Activity activity) {
		if (notPurchased && !(activity instanceof OpenMarketActivity)) {
			String codeBasePackageName = activity.getPackageName();
			Intent intent = new Intent(codeBasePackageName + ".NOT_PURCHASED_PAGE").setPackage(codeBasePackageName).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			activity.startActivity(intent);
		}
	}

	public static void showLicenseDialog(final Context context) {
		DismissibleSnackbar.show(context, snackbarId, context.getString(R.string.lvl_message_body), context.getString(R.string.lvl_message_open_store).toUpperCase(), null, new ActivityResultHandler(context));
	}

	public interface LicenseCheck {
		// same name as the check method ServerLicenseCheck inherits from the licensing library
		void checkAccess(LicenseCheckerCallback callback);

		void onDestroy();
	}

	public static class DefaultLicenseCheck implements LicenseCheck {
		public DefaultLicenseCheck(ActivityResultHandler object) {

		}


		@Override
		public void checkAccess(LicenseCheckerCallback callback) {
			callback.allow(Policy.LICENSED);
		}

		@Override
		public void onDestroy() {

		}
	}

	public static class DelayedLicenseCheck implements LicenseCheck {
		public final long delayMillis;

		public DelayedLicenseCheck(long delayMillis) {
			this.delayMillis = delayMillis;
		}

		@Override
		public void checkAccess(final LicenseCheckerCallback callback) {
			new DelayedCheckTask(this, callback).execute(new Void[]{null, null});
		}

		@Override
		public void onDestroy() {

		}
	}

	/**
	 * Inherits checkAccess and onDestroy from the licensing library's LicenseChecker, which
	 * queries the Play licensing service under the given policy.
	 */
	public static class ServerLicenseCheck extends com.google.android.vending.licensing.LicenseChecker implements LicenseCheck {
		public ServerLicenseCheck(Context context, ServerManagedPolicy policy, String deviceId) {
			super(context, policy, deviceId);
		}
	}

	public LicenseChecker() {
		errorMessages.put(1, "invalid package name");
		errorMessages.put(2, "non-matching UID");
		errorMessages.put(3, "not market managed");
		errorMessages.put(4, "check in progress");
		errorMessages.put(5, "invalid public key");
		errorMessages.put(6, "missing permission");
	}

	@Override
	public void allow(int reason) {
		handler.obtainMessage(LicenseHandler.ALLOWED).sendToTarget();
	}

	/**
	 * Every application error denies, whatever the code.
	 */
	@Override
	public void applicationError(int reason) {
		String error = errorMessages.get(reason);
		handler.obtainMessage(LicenseHandler.DENIED).sendToTarget();
	}

	/**
	 * Only NOT_LICENSED denies; any other reason, such as RETRY, posts NONE, which leaves the
	 * saved verdict unchanged.
	 */
	@Override
	public void dontAllow(int reason) {
		int state = Policy.NOT_LICENSED == reason ? LicenseHandler.DENIED : LicenseHandler.NONE;
		handler.obtainMessage(state).sendToTarget();
	}

	public static class LicenseHandler extends Handler {
		private static final int NONE = -1;
		private static final int ALLOWED = 0;
		private static final int DENIED = 1;
		private static final int SHOW_DIALOG = 17;

		public LicenseHandler(ActivityResultHandler activityResultHandler) {
			super(Looper.getMainLooper());
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case DENIED:
					LicenseChecker.saveAllowed(false);
					LicenseChecker.notPurchased = true;
					// Posted as a separate message, so the page is shown on a later loop pass
					// after the verdict and flag are stored.
					obtainMessage(SHOW_DIALOG).sendToTarget();
					break;
				case ALLOWED:
					LicenseChecker.saveAllowed(true);
					break;
				case SHOW_DIALOG: {
					// With no live activity nothing is shown here; setCurrentActivity redirects
					// the next activity while the flag stays set.
					Activity activity = activityRef != null ? activityRef.get() : null;
					if (activity != null) {
						LicenseChecker.showNotPurchasedPage(activity);
					}
					break;
				}
				case NONE:
				default:
					// do nothing
					break;
			}
		}
	}
}
