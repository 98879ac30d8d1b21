package app.catalog;

import android.os.Handler;
import android.os.Message;
import android.widget.LinearLayout;

/**
 * Sets the web view height to the value passed in each message.
 */
public class ResizeHandler extends Handler {

  public final ResizeBridge owner;

  public ResizeHandler(ResizeBridge owner) {
    this.owner = owner;
  }

  @Override
  public void handleMessage(Message message) {
    // message.what carries the height in pixels; the width stays match-parent.
    owner.webView
        .setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, message.what));
  }

}
