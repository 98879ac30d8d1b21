package ui.popup;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * A popup window with its root view: the size and background it is shown with, and whether it has
 * been dismissed. Subclasses set rootView as the window's content.
 */
public class BasePopup {
	public final Context context;
	public final PopupWindow popupWindow;
	public final WindowManager windowManager;
	public View rootView;
	public Drawable background;
	/** the width to show the popup with; 0 to measure it */
	public int width;
	public boolean dismissed = true;

	public BasePopup(Context context) {
		this.context = context;
		this.popupWindow = new PopupWindow(context);
		this.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		if (this instanceof PopupWindow.OnDismissListener) {
			popupWindow.setOnDismissListener((PopupWindow.OnDismissListener) this);
		}
	}

	public void dismiss() {
		dismissed = true;
		popupWindow.dismiss();
	}
}
