/*
 * Drives the EAC login flow: it allows one login at a time through the loggingIn flag and starts
 * EntitlementFetchTask either from the login dialog or as a silent background check. It also
 * stores or clears per-product entitlement state in prefs. beginLogin sets the flag before a
 * fetch, and both callbacks' onLoginResult end with finishLogin, which clears it under the same
 * lock.
 */
package app.login.eac;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;

import app.catalog.BillingHelper;
import app.catalog.ProductCodeStore;
import app.catalog2.Product;
import app.login.BaseLoginDialog;
import app.login.eac.model.Entitlement;
import app.login.eac.ui.LoginDialog;
import app.login.eac.ui.LogoutDialog;

import com.torvibex.ActionBarActivity;
import com.torvibex.container.Utils;
import com.torvibex.dictionary.LaunchApplication;

import core.product.state.ProductStateEvent;

import org.torrinex.dictionaries.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class EacLoginManager extends BaseLoginDialog
{
	/**
	 * startLoginCheck returns early while this is true, so a background check does not start
	 * during an active login.
	 */
	public final AtomicBoolean loggingIn = new AtomicBoolean(false);
	public final Lock lock = new ReentrantLock();
	public app.catalog.AppUtils.ProgressDialog2 progressDialog;
	public LoginDialog loginDialog;

	public app.catalog.AppUtils.ProgressDialog2 getProgressDialog()
	{
		return progressDialog;
	}

	public LoginDialog getLoginDialog()
	{
		return loginDialog;
	}

	/**
	 * Runs the onLoginFinished hook and clears the flag while holding the lock, so a concurrent
	 * beginLogin cannot slip in between the hook and the reset.
	 */
	public static void finishLogin(EacLoginManager loginManager)
	{
		loginManager.lock.lock();
		try
		{
			loginManager.onLoginFinished();
			loginManager.loggingIn.set(false);
		}
		finally
		{
			loginManager.lock.unlock();
		}
	}

	@Override
	public Dialog createLoginDialog(ActionBarActivity activity)
	{
		// Made non-cancelable so the user cannot dismiss it mid-request; LoginDialogCallback shows
		// it when the task starts and dismisses it on the result.
		progressDialog = new app.catalog.AppUtils.ProgressDialog2(activity,
			activity.getString(R.string.ivs_loginning));
		progressDialog.setCancelable(false);
		// Marks a login as running as soon as the dialog is built, which blocks startLoginCheck
		// until finishLogin runs.
		beginLogin();
		return loginDialog = new LoginDialog(activity,
			new LoginDialogCallback(this, activity));
	}

	@Override
	public CharSequence formatAvailableUntil(Long expiryDate)
	{
		// Formats as two-digit day and month and four-digit year separated by dots. expiryDate
		// must not be null, since it is unboxed for Date.
		SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy", Locale.US);
		sdf.setTimeZone(TimeZone.getDefault());
		return LaunchApplication.instance.getResources().getString(R.string.ivs_prod_available_until)
			.replaceAll("%date%", sdf.format(new Date(expiryDate)));
	}

	@Override
	public Map<Product, Object> getPendingProducts(Context context)
	{
		return null;
	}

	@Override
	public void startLoginCheck(Context context, boolean forceForTests)
	{
		// Skips the check when a login is already running, the user has a subscription or there is
		// no network.
		if (loggingIn.get() ||
			BillingHelper.getInstance().isSubscribed() || !app.common.util.AppUtils.isNetworkConnected(context))
			return;

		// forceForTests bypasses only isLoginNeeded; the guards above still apply.
		if (forceForTests || isLoginNeeded())
		{
			beginLogin();
			// Background variant: the task reads the saved credentials from prefs, and
			// ServiceLoginCallback handles the outcome without UI.
			Utils.executeOnThreadPool(new EntitlementFetchTask(new ServiceLoginCallback(
				this)), new Void[0]);
		}
	}

	public final void beginLogin()
	{
		lock.lock();
		try
		{
			loggingIn.set(true);
		}
		finally
		{
			lock.unlock();
		}
	}

	@Override
	public void saveProductState(Product expiredProduct, Object entitlement)
	{
		SharedPreferences.Editor prf = prefs.edit();
		// Stores the product id under the product key; the expiry in milliseconds goes under key
		// plus _EndDate only when the entitlement's expiry string parses.
		prf.putString(getProductKey(expiredProduct), expiredProduct.productId);
		if (entitlement != null)
		{
			// parseDate returns null for empty or unparsable text, and then any earlier _EndDate
			// value is left in place.
			Calendar expDate = EntitlementFetchTask.parseDate(
				((Entitlement) entitlement).info.expiryDateAndTime);
			if (expDate != null)
			{
				prf.putLong(getProductKey(expiredProduct) + "_EndDate",
					expDate.getTimeInMillis());
			}
		}
		prf.apply();
		new ProductStateEvent(expiredProduct);
		boolean debug = LaunchApplication.debug;
	}

	@Override
	public Dialog createWaitDialog(ActionBarActivity activity)
	{
		return new LogoutDialog(activity);
	}

	@Override
	public void resetProductLogin(Product expiredProduct)
	{
		// Records the product's code in ProductCodeStore with the EXP_CODE_EAC flag.
		new ProductCodeStore().addCode(expiredProduct, ProductCodeStore.ProductFlag.EXP_CODE_EAC);
		String newCode = expiredProduct.getTitle("_", false).replace(" ", "_");

		boolean debug = LaunchApplication.debug;
	}

	@Override
	public boolean isLoggedIn(Context context)
	{
		// Both keys are written by EntitlementFetchTask only after a fetch that found at least one
		// active entitlement.
		return prefs.contains("user_login") && prefs.contains("user_password");
	}

	@Override
	public void clearProductState(Product expiredProduct)
	{
		// The credentials are shared by all products, so clearing any one product makes isLoggedIn
		// false for all.
		SharedPreferences.Editor prf = prefs.edit();
		prf.remove(getProductKey(expiredProduct));
		prf.remove(getProductKey(expiredProduct) + "_EndDate");
		prf.remove("user_login");
		prf.remove("user_password");
		prf.apply();
	}
}
