package app.shell.widget;

import android.view.View;

import app.common.util.AppUtils;

import com.evrivo.widget.AdsView;

import java.net.URL;

/**
 * The tap on an ad of an AdsView: opens the ad's link.
 */
public class AdClickListener implements View.OnClickListener {
    public final AdsView view;
    public final URL url;

    public AdClickListener(AdsView view, URL url) {
        this.view = view;
        this.url = url;
    }

    @Override
    public void onClick(View v) {
        AppUtils.openUrl(view.getContext(), url.toString());
    }
}
