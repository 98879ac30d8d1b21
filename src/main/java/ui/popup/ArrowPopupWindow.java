/*
 * Popup whose content is an inflated layout holding up and down arrows and a scroller; that view
 * becomes rootView and the content of the popupWindow from BasePopup. Dismissal is passed on to a
 * listener unless ignoreDismiss is set.
 */
package ui.popup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import app.flashcard.ui.AddCardsController;

import org.torrinex.dictionaries.R;

public class ArrowPopupWindow extends BasePopup implements PopupWindow.OnDismissListener {

	public final LayoutInflater inflater;

	public View contentView;

	public View scroller;
	public ImageView arrowDown;
	public ImageView arrowUp;
	
	public boolean ignoreDismiss;
	public DismissListener dismissListener;
	
	public int scrollOffset = 0;

	public interface DismissListener {
		void onDismiss();
	}
	
	public ArrowPopupWindow(Context context, int layoutId) {
		super(context);

		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = (ViewGroup)inflater.inflate(layoutId, null);
		arrowDown = (ImageView)contentView.findViewById(R.id.arrow_down);
		arrowUp = (ImageView)contentView.findViewById(R.id.arrow_up);
		scroller  = contentView.findViewById(R.id.scroller);
		
		// The layout is inflated without a parent, so wrap-content parameters are set here
		// explicitly.
		contentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		rootView = contentView;		
		
		popupWindow.setContentView(rootView);
	}

	@Override
	public void onDismiss() {
		// The listener is cast to AddCardsController; besides calling its onDismiss, this
		// unregisters its selectAllReceiver from the local broadcast manager of its fragment's
		// activity.
		if (!ignoreDismiss && dismissListener != null) {
			((AddCardsController)dismissListener).onDismiss();
			androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(((AddCardsController)dismissListener).fragment.getActivity())
			 .unregisterReceiver(((AddCardsController)dismissListener).selectAllReceiver);
		}
	}

}
