/*
 * Shows one dictionary picture full-screen in a zoomable WebView. The intent's tag chooses the
 * source: "img" takes a numeric image id from the url path and reads it from the current
 * dictionary, while "extimage" parses the path into a TMetadataExtKey naming a dictionary, word
 * list and word, and reads that word's picture. The bytes are measured by computeInitialScale,
 * embedded as base64 in a generated HTML page that centres them, and loaded at that scale. If no
 * picture bytes were obtained, a toast is shown and the activity closes.
 */
package com.torvibex.dictionary;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;
import android.widget.Toast;

import app.catalog.ThemeSelector;
import app.AppSettings;
import app.dictionary.DialogLauncher;

import com.torvibex.ActionBarActivity;
import com.evrivo.core.Dictionary;
import com.evrivo.jni.engine.TMetadataExtKey;

import org.torrinex.dictionaries.R;

public class TranslationImageActivity extends ActionBarActivity {

    public DialogLauncher appSession;
    public WebView webView;

    /**
     * Decodes only the bounds, so no bitmap is allocated; the factor fits the whole image on
     * screen and is capped at 1 so small images are not enlarged. Example on a 1080x1920 screen: a
     * 2000x1000 image gives min(0.54, 1.92) = 0.54; a 500x400 image gives min(2.16, 4.8) = 2.16,
     * capped to 1.0. No data gives null.
     */
    public final Float computeInitialScale(byte[] imgData) {
        if (imgData == null) {
            return null;
        }

        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(imgData, 0, imgData.length, opts);

        // Despite the names, these hold the display size in pixels, not the image size.
        int imgWidth = getResources().getDisplayMetrics().widthPixels;
        int imgHeight = getResources().getDisplayMetrics().heightPixels;

        float scaleFactor = Math.min((float) imgWidth / opts.outWidth, (float) imgHeight / opts.outHeight);
        scaleFactor = Math.min(scaleFactor, 1.0f);

        return scaleFactor;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        appSession = ((LaunchApplication) getApplication()).getDialogLauncher();
        // Unlike the other translation screens, no load is attempted here; without loaded
        // dictionaries the screen just closes.
        if (!appSession.isLoaded()) {
            finish();
            return;
        }

        // The action bar is hidden so the picture can use the whole screen.
        getSupportActionBar().hide();

        View contentView = getLayoutInflater().inflate(R.layout.web_image, null);
        setContentView(contentView);

        webView = (WebView) findViewById(R.id.webImage);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setUseWideViewPort(true);

        Intent thisIntent = getIntent();
        if (thisIntent != null)
        {
            // When the caller passes holding_translate_busy, the shared loader's busy flag is
            // cleared, but only if a loader exists.
            if (thisIntent.getBooleanExtra("holding_translate_busy", false)&& appSession.loader != null)
                appSession.loader.busy = false;

            String tag = thisIntent.getStringExtra("tag");
            StringBuilder builder = new StringBuilder();
            String url = thisIntent.getStringExtra("url");
            if ((tag.equals("img")) || (tag.equals("extimage"))) {
                float scaleFactor = 1.0f;
                byte[] picture = null;
                if (tag.equals("extimage")) {
                    try {
                        // A leading slash and a trailing ".jpg" are stripped, and the rest is
                        // parsed into the dictionary id, word list index and word used on the next
                        // lines.
                        String path = Uri.parse(url).getPath();
                        if (path.startsWith("/")) {
                            path = path.substring(1);
                        }
                        if (path.endsWith(".jpg")) {
                            path = path.substring(0, path.length() - 4);
                        }
                        TMetadataExtKey md = TMetadataExtKey.parse(path);
                        Dictionary extDictionary = appSession.getDictionary(md.dictId).selectWordList(md.listIndex);
                        // The assignment inside the call keeps the bytes for the page below, while
                        // computeInitialScale only measures them; any failure along this chain
                        // lands in the catch and leaves picture null.
                        Float tmp = computeInitialScale(picture = extDictionary.getImageData(extDictionary.getWordItem(md.word, -1, true, false).getPictureId(), -1));
                        if (tmp != null) {
                            scaleFactor = tmp;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Dictionary jDictionary = appSession.getDictionary();
                    if (jDictionary != null) {
                        try {
                            String path = Uri.parse(url).getPath();
                            if (!TextUtils.isEmpty(path)) {
                                if (path.startsWith("/")) {
                                    path = path.substring(1);
                                }
                                if (path.endsWith(".jpg")) {
                                    path = path.substring(0, path.length() - 4);
                                }
                                // For example, a path of "/17.jpg" becomes "17" and image id 17; a
                                // non-numeric path throws NumberFormatException, caught below, and
                                // leaves picture null.
                                int imageId = Integer.parseInt(path);
                                if (imageId != -1) {
                                    Float tmp = computeInitialScale(picture = jDictionary.getImageData(imageId, -1));
                                    if (tmp != null) {
                                        scaleFactor = tmp;
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                // a link to a picture the dictionary doesn't have: the screen says so and closes
                if (picture == null) {
                    Toast.makeText(this, R.string.no_picture, Toast.LENGTH_SHORT).show();
                    finish();
                    return;
                }
                // setInitialScale takes a percentage, so a factor of 0.54 becomes 54; the same
                // factor also goes into the viewport meta tag.
                webView.setInitialScale((int) (scaleFactor * 100));
                webView.setPadding(0, 0, 0, 0);

                StringBuilder content = new StringBuilder();
                // The bytes are inlined as a data URI declared as PNG, encoded with NO_WRAP so the
                // URI has no line breaks; the body's box layout centres the image both ways.
                content.append("<html>")
                    .append("<head>")
                    .append("<meta name=\"viewport\" content=\"target-densitydpi=device-dpi")
                    .append(", initial-scale=").append(scaleFactor).append("\">")
                    .append("</head>")
                    .append("<body style='margin:0; padding:0; outline:0; width:100%; height:100%; display:-webkit-box;-webkit-box-orient:horizontal;-webkit-box-pack:center;-webkit-box-align:center;'>")
                    .append("<img style='width: auto; height:auto;' src=\"data:image/png;base64,").append(Base64.encodeToString(picture, Base64.NO_WRAP)).append("\">")
                    .append("</body>").append("</html>");
                builder.append(content.toString());
            }

            // For tags other than "img" and "extimage" the builder is empty, so a blank page is
            // loaded.
            webView.loadDataWithBaseURL("shdd:/translation", builder.toString(), "text/html", null, null);
        }
        // The theme background is applied to both the root view and the WebView so the area around
        // the picture matches the theme.
        if (AppSettings.getInstance().getThemeSelector() != null) {
            ThemeSelector themeSelector = AppSettings.getInstance().getThemeSelector();
            themeSelector.applyBackgroundUnlessFixed(true, contentView);
            themeSelector.applyBackgroundUnlessFixed(true, webView);
        }
    }
}
