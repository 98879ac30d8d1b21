/*
 * Supplies AppSettings overrides for a partner build: serial-based authentication with its serial
 * name and app id, the app label from a string resource, normalized article headers, a TLS socket
 * factory and the base URL for network requests.
 */
package app;

import android.content.Context;

import app.catalog.AppUtils;

import com.torvibex.ActionBarActivity;
import com.evrivo.core.Dictionary;
import com.evrivo.core.WordItem;
import com.evrivo.wrappers.engine.JNIEngine;

import javax.net.ssl.SSLSocketFactory;

import app.auth.network.TlsSocketFactory;

import org.torrinex.dictionaries.R;

public class PartnerAppSettings extends AppSettings {

    @Override
    public boolean usesSerialAuth() {
        return true;
    }

    @Override
    public String getSerialName() {
        return "serial";
    }

    @Override
    public String getAppId() {
        return "YOUR_APP_ID";
    }

    @Override
    public String getArticleUrl(Dictionary dict, ActionBarActivity parent, WordItem item) {
        // Lists of type ADDITIONAL_INFO get a null article URL; every other list type uses the
        // inherited URL.
        return dict.getTranslationPair().getListType() == JNIEngine.eWordListType.ADDITIONAL_INFO ? null : super.getArticleUrl(dict, parent, item);
    }

    @Override
    public String getAppLabel(Context ctx) {
        return ctx.getString(R.string.ivs_my);
    }

    @Override
    public String formatArticleHeader(String articleHeader) {
        return AppUtils.normalizeHeader(articleHeader);
    }

    @Override
    public SSLSocketFactory getSslSocketFactory() {
        return TlsSocketFactory.getDefault();
    }

    @Override
    public String getBaseUrl() {
        return "https://dictionary.example/application/";
    }
}
