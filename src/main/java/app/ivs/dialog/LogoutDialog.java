/*
 * Confirms and performs a logout. The message names the login held in the stored Credentials.
 * logout clears the loader, the stored credentials, the state of every logged-in product and the
 * preview. getConfig creates one ConnectionConfig on first use and reuses it after that.
 */
package app.ivs.dialog;

import android.text.Html;
import android.text.Spanned;

import app.util.ActionNames;
import app.auth.model.Credentials;
import app.catalog2.Product;
import app.login.BaseLoginDialog;
import app.login.eac.base.ConfirmDialog;
import app.ivs.config.ConnectionConfig;
import app.ivs.config.LoaderHelper;

import com.torvibex.ActionBarActivity;

import java.util.Collection;

import org.torrinex.dictionaries.R;

public class LogoutDialog extends ConfirmDialog {

    public ConnectionConfig config;

    public LogoutDialog(ActionBarActivity activity) {
        super(activity);
    }

    @Override
    public Spanned getMessage(ActionBarActivity activity) {
        // %username% becomes the stored login wrapped in bold tags, each %linebreaks% becomes two
        // HTML breaks, and Html.fromHtml renders the markup.
        return Html.fromHtml(activity.getString(R.string.ivs_logout_message)
            .replace("%username%", ActionNames.newBuilder("<b>").append(Credentials.load(getConfig()).login).append("</b>").toString())
            .replaceAll("%linebreaks%", "<br/><br/>"));
    }

    public final ConnectionConfig getConfig() {
        if (config == null) {
            config = new ConnectionConfig(activity.getApplicationContext());
        }
        return config;
    }

    @Override
    public void logout(ActionBarActivity activity) {
        dismiss();
        // The loader is cleared before Credentials.clear runs, while the stored credentials can
        // still be loaded.
        LoaderHelper.clearLoader(activity.getApplication(), getConfig(), Credentials.load(getConfig()));
        Credentials.clear(getConfig());
        final Collection<Product> products = BaseLoginDialog.instance.getLoggedInProducts();
        for (Product product : products) {
            BaseLoginDialog.instance.clearProductState(product);
        }
        BaseLoginDialog.instance.previewHolder.clearPreview();
    }
}
