/*
 * Shows the outcome of a login started from the sync progress dialog, then ends the manager's
 * sync. An error message opens a message dialog with a LoginErrorListener. A license matching the
 * app's ISBN marks the current product logged in, refreshes the preview, shows a toast naming the
 * login and opens the manage screen. Licenses with no match report the product as not bought. Any
 * other result shows the generic error.
 */
package app.ivs.sync;

import android.text.Html;
import android.widget.Toast;

import app.catalog.AppUtils;
import app.util.ActionNames;
import app.common.util.ResourceUtils;
import app.login.BaseLoginDialog;
import app.login.dialog.MessageDialog;
import app.selection.ActivityType;

import com.torvibex.ActionBarActivity;
import com.torvibex.dictionary.LaunchApplication;

import app.AppSettings;

import org.torrinex.dictionaries.R;

import shdd.android.components.zanichelli.usercore.classes.License;

public class LoginResultListener implements LoginCallback {

    public final LoginManager owner;
    public final ActionBarActivity activity;

    public LoginResultListener(LoginManager owner, ActionBarActivity activity) {
        this.owner = owner;
        this.activity = activity;
    }

    @Override
    public void onResult(LoginResult result) {
        MessageDialog dialog;
        // The error is checked first, so a result carrying both an error and licenses shows only
        // the error.
        if (result.error != null) {
            dialog = (MessageDialog) BaseLoginDialog.instance.createMessageDialog(activity, result.error);
            dialog.listener = new LoginErrorListener(this);
        } else if (result.licenses != null && !result.licenses.isEmpty()) {
            for (final License license : result.licenses) {
                // Only the first matching license counts; the early return skips the shared
                // dialog.show below.
                if (AppSettings.getInstance().getIsbn().equals(license.isbn)) {
                    owner.saveProductState(LaunchApplication.getCurrentProduct(), null);
                    BaseLoginDialog.instance.previewHolder.refreshPreview();
                    Toast.makeText(activity,
                        Html.fromHtml(activity.getString(R.string.ivs_logged_in_toast).replace("%username%", ActionNames.newBuilder("<b>").append(result.login).append("</b>").toString())),
                        Toast.LENGTH_LONG)
                        .show();
                    AppUtils.openScreen(null, activity, ActivityType.MY_DICTIONARIES_MANAGE, null);
                    // unlockAndFinish is needed here too, because the return skips the call at the
                    // end.
                    LoginManager.unlockAndFinish(owner);
                    return;
                }
            }
            dialog = (MessageDialog) BaseLoginDialog.instance.createMessageDialog(activity, ResourceUtils.getStringByName("mz_not_bought"), null, null);
        } else {
            // Reached for a null or empty license list with no error message.
            dialog = (MessageDialog) BaseLoginDialog.instance.createMessageDialog(activity, activity.getText(R.string.ivs_error), null, null);
        }
        dialog.show();
        LoginManager.unlockAndFinish(owner);
    }
}
