package com.evrivo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

/**
 * Text field that tells its listener when the back key closes the keyboard over it.
 */
public class SimpleEditText extends EditText {

	/** Told when back is pressed while the field has the keyboard; true consumes the key. */
	public interface Listener {
		boolean onBackPressed(SimpleEditText view);
	}

	public Listener listener;

	public SimpleEditText(Context context) {
		super(context);
	}

	public SimpleEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SimpleEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setListener(Listener listener) {
		this.listener = listener;
	}

	@Override
	public boolean onKeyPreIme(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && listener != null
				&& listener.onBackPressed(this)) {
			return true;
		}
		return super.onKeyPreIme(keyCode, event);
	}
}
