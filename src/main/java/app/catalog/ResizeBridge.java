/*
 * Bridges JavaScript to the layout. Page script calls onresize with the article height in CSS
 * pixels, and the bridge converts it to device pixels and sends that value as the message code to
 * a ResizeHandler. The handler then sets the web view's height.
 */
package app.catalog;

import android.content.Context;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.torvibex.container.SettingsFontFragment;

/**
 * Receives the article height from JavaScript and resizes the web view on the UI thread.
 */
public class ResizeBridge extends SettingsFontFragment.SettingsFontHolder.ArticleResizeBridge {

  public final Context context;
  public final float density;
  public final WebView webView;
  public final Handler handler;

  public ResizeBridge(SettingsFontFragment.SettingsFontHolder owner, Context context, WebView webView) {
    // The holder is passed as null to the superclass and not kept here.
    super(null);
    this.context = context;
    this.webView = webView;
    DisplayMetrics metrics = context.getResources().getDisplayMetrics();
    // The density is read once; heights reported later use this value.
    density = metrics.density;
    // A Handler built without a Looper binds to the constructing thread's looper, so the bridge
    // must be created on the UI thread.
    handler = new ResizeHandler(this);
  }

  @Override
  @JavascriptInterface
  public void onresize(int height) {
    // JavaScript interface calls run off the UI thread, hence the message. For example, height 100
    // at density 2.75 gives ceil(275.0) = 275 px.
    handler.sendEmptyMessage((int) Math.ceil(height * density));
  }

}
