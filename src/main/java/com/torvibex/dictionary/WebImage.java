/*
 * Shows one dictionary image full screen in a zoomable WebView, from the "tag" and "url" intent
 * extras. For the "img" tag it reads a numeric image id from the URL path, loads that image's
 * bytes from the dictionary and reads only its size. It picks a starting scale so a larger image
 * fits the screen, then puts that scale into a small HTML page that shows the image by its URL.
 * For any other tag the page is empty.
 */
package com.torvibex.dictionary;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.webkit.WebView;

import app.util.ActionNames;

import com.evrivo.core.Dictionary;

import org.torrinex.dictionaries.R;

public class WebImage extends Activity {
	public WebView webView;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.web_image);
		webView = (WebView) findViewById(R.id.webImage);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setUseWideViewPort(true);
		
		Intent intent = getIntent();
		if (intent != null) {
			String tag = intent.getStringExtra("tag");
			String data = "";
			String url = intent.getStringExtra("url");
			
			if (tag.equals("img")) {
				float imageSize = 1.0f;
				StringBuilder content = new StringBuilder();
				Dictionary dict = ((LaunchApplication) getApplicationContext())
						.getDictionaryHolder().getDictionary();
				try {
					if (dict != null) {
						Uri uri = Uri.parse(url);
						String path = uri.getPath();
						int imageId = -1;
						
						if (!TextUtils.isEmpty(path)) {
							if (path.startsWith("/")) {
								path = path.substring(1);
							}
							if (path.endsWith(".jpg")) {
								path = path.substring(0, path.length() - 4);
							}
							// A path such as "/42.jpg" becomes "42". A non-numeric path throws
							// here, and the catch below leaves the scale at 1.0.
							imageId = Integer.parseInt(path);
						}
						
						if (imageId != -1) {
							byte[] img = dict.getImageData(imageId, -1);
							if (img != null) {
								BitmapFactory.Options options = new BitmapFactory.Options();
								// Only fills outWidth and outHeight; no pixel bitmap is allocated.
								options.inJustDecodeBounds = true;
								BitmapFactory.decodeByteArray(img, 0, img.length, options);
								int screenWidth = this.getResources().getDisplayMetrics().widthPixels;
								int screenHeight = this.getResources().getDisplayMetrics().heightPixels;
								boolean byHeight;
								// Fits by width when the width ratio is the smaller of the two
								// ratios. A 3000x500 image on a 1080x1920 screen fits by
								// width: 1080/3000 = 0.36.
								byHeight = 
										(long) options.outHeight * screenWidth > (long) options.outWidth * screenHeight;
								// Images only shrink, never grow. A 1000x4000 image on a 1080x1920
								// screen fits by height: 1920/4000 = 0.48.
								if ((options.outHeight > screenHeight) || (options.outWidth > screenWidth)) {
									if (byHeight) {
										imageSize = (float) screenHeight / options.outHeight;
									} else {
										imageSize = (float) screenWidth / options.outWidth;
									}
								}
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				content.append("<html>");
				// The computed factor becomes the page's starting zoom, so the fitted image shows
				// in full at first.
				content.append("<meta name=\"viewport\" content=\"target-densitydpi=device-dpi, initial-scale=");
				content.append(imageSize);
				content.append("\">");
				content.append(ActionNames.concat("<img style='width: auto; height:auto;' src=\"",
						url == null ? null : TextUtils.htmlEncode(url), "\">", "</html>"));
				data = content.toString();
			} else if (tag.equals("table")){
			}
			
			webView.loadDataWithBaseURL("shdd:/translation", data, "text/html", null, null);
		}
	}
}
