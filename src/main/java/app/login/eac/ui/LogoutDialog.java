/*
 * Confirms and performs a logout. The message names the stored user login, and on confirm the
 * shared BaseLoginDialog instance clears the state of every logged-in product and then its
 * preview.
 */
package app.login.eac.ui;

import android.text.Html;
import android.text.Spanned;

import app.catalog.PrefStore;
import app.catalog2.Product;
import app.login.BaseLoginDialog;
import app.login.eac.base.ConfirmDialog;

import com.torvibex.ActionBarActivity;
import com.torvibex.dictionary.LaunchApplication;

import org.torrinex.dictionaries.R;

public class LogoutDialog extends ConfirmDialog {

    public LogoutDialog(final ActionBarActivity activity) {
        super(activity);
    }

    @Override
    public Spanned getMessage(final ActionBarActivity activity) {
        final String login = PrefStore.open(LaunchApplication.instance, PrefStore.BuyState, true).getString("user_login", "");
        // The login goes inside bold tags and each %linebreaks% becomes two breaks. Html.fromHtml
        // then turns this markup into styled text.
        final String message = activity.getString(R.string.ivs_logout_message).
                        replace("%username%", "<b>" + login + "</b>").
                        replaceAll("%linebreaks%", "<br/><br/>");
        final Spanned result = Html.fromHtml(message);
        return result;
    }

    @Override
    public void logout(final ActionBarActivity activity) {
        dismiss();
        for (Product p : BaseLoginDialog.instance.getLoggedInProducts()) {
            BaseLoginDialog.instance.clearProductState(p);
        }
        BaseLoginDialog.instance.previewHolder.clearPreview();
    }
}
