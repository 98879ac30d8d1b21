/*
 * Handles the outcome of a login the user started from the dialog. It shows the manager's progress
 * dialog and later hides it, then shows the error, or saves each newly found product and opens the
 * dictionaries management screen, or says nothing was found. onLoginResult releases the manager's
 * login flag at the end through finishLogin.
 */
package app.login.eac;

import android.text.Html;
import android.text.TextUtils;
import android.widget.Toast;

import app.catalog.AppUtils;
import app.catalog2.ProductCatalog;
import app.login.dialog.MessageDialog;
import app.selection.ActivityType;
import app.common.util.ResourceUtils;

import com.torvibex.ActionBarActivity;

import app.AppSettings;

import org.torrinex.dictionaries.R;

public class LoginDialogCallback implements LoginCallback
{
	public final EacLoginManager loginManager;
	public final ActionBarActivity activity;

	public LoginDialogCallback(EacLoginManager eacLoginManager,
							   ActionBarActivity activity)
	{
		loginManager = eacLoginManager;
		this.activity = activity;
	}

	@Override
	public void onLoginStarted()
	{
		if (loginManager.getProgressDialog() != null)
			loginManager.getProgressDialog().show();
	}

	@Override
	public void onLoginResult(LoginResult loginResult)
	{
		if (loginManager.getProgressDialog() != null)
			loginManager.getProgressDialog().dismiss();
		MessageDialog dlg;

		// On failure BaseLoginTask returns an empty map, so the error message is checked before
		// the map.
		if (!TextUtils.isEmpty(loginResult.errorMessage))
		{
			//something went wrong during login and entitlement fetching
			dlg = (MessageDialog) loginManager.createMessageDialog(
				activity, loginResult.errorMessage);
			// LoginMessageListener decides what happens when this dialog closes.
			dlg.listener = new LoginMessageListener(this);
			dlg.show();
		}
		else if (!loginResult.newEntitlements.isEmpty())
		{
			// save the state of every newly found entitlement
			for (String productCode : loginResult.newEntitlements.keySet())
			{
				// The keys are EAC product ids already checked against this map in
				// fetchEntitlements; the mapped id then selects the catalog product.
				String expirationProductId = (String) AppSettings.getInstance().getProductIdMap()
					.get(productCode);
				loginManager.saveProductState(ProductCatalog
					.getInstance().findProduct(expirationProductId),
					loginResult.newEntitlements.get(productCode));
			}
			loginManager.previewHolder.refreshPreview();
			// The login is HTML-escaped before it is wrapped in bold, so markup in it shows as
			// plain text.
			Toast.makeText(activity, Html.fromHtml(activity.getString(
				R.string.ivs_logged_in_toast).replace("%username%",
				new StringBuilder("<b>").append(TextUtils.htmlEncode(String.valueOf(loginResult.userLogin)))
					.append("</b>").toString())), Toast.LENGTH_LONG).show();
			AppUtils.openScreen(null, activity, ActivityType.MY_DICTIONARIES_MANAGE, null);
		}
		else
		{
			//user entitlement(s) could not be found
			dlg = (MessageDialog) loginManager.createMessageDialog(activity,
				Html.fromHtml(ResourceUtils.getStringById(
					R.string.ivs_bought_product_not_found)
					.replaceAll("%linebreaks%", "<br/><br/>")), null, null);
			dlg.show();
		}
		EacLoginManager.finishLogin(loginManager);
	}

	@Override
	public void onLoginFailed(LoginResult result)
	{
		if (loginManager.getProgressDialog() != null)
			loginManager.getProgressDialog().dismiss();

		// With an error, the dialog offers another try through LoginRetryListener; without one,
		// the toast shows the eac_reset_password_ok string.
		if (!TextUtils.isEmpty(result.errorMessage))
		{
			MessageDialog errorDlg = (MessageDialog) loginManager.createMessageDialog(
				activity, result.errorMessage);
			errorDlg.listener = new LoginRetryListener(this, result);
			errorDlg.show();
		}
		else
		{
			Toast.makeText(activity, ResourceUtils.getStringByName(
				"eac_reset_password_ok"), Toast.LENGTH_LONG).show();
		}
	}
}
