/*
 * Draw callback that fits a panel to the display info AppSettings gives for the web view. It shows
 * or hides the panel's title view and sets the panel's width and height from that info.
 */
package app.dictionary.ui;

import android.view.View;
import android.view.ViewGroup;

import app.AppSettings;

import com.evrivo.widget.WebView;

import org.torrinex.dictionaries.R;

public final class WebViewSizeListener implements WebView.OnDrawCallback {
	public final View rootView;

	public WebViewSizeListener(View rootView) {
		this.rootView = rootView;
	}

	@Override
	public void applyDisplayInfo(View webView) {
		AppSettings settings = AppSettings.getInstance();
		AppSettings.DisplayInfo displayInfo = settings.getDisplayInfo(webView);
		View titleView = rootView.findViewById(R.id.title);
		// Panels without a title view are still sized; only the visibility toggle is skipped.
		if(titleView != null)
			titleView.setVisibility(displayInfo.titleVisible ? View.VISIBLE : View.GONE);

		ViewGroup.LayoutParams params = rootView.getLayoutParams();
		// setLayoutParams asks for a new layout pass, so it is called only when width or height
		// really changed.
		if(params.width != displayInfo.width || params.height != displayInfo.height) {
			params.width = displayInfo.width;
			params.height = displayInfo.height;
			rootView.setLayoutParams(params);
		}
	}
}
