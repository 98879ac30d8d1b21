/*
 * Hosts the copy-book variant editor for one symbol of one language. onCreate reads the language
 * and symbol ids from the launching intent, initializes the pen core, copies layout values from
 * the parent application's resources into the CBVariantsViewHandler and places the view it builds
 * inside the inflated root layout's content area. The Back and Home keys and instance-state saving
 * make the handler save its state; restoring swaps in a rebuilt view for the saved ids.
 */
package com.application.PenReaderInApp;

import android.app.Activity;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrilor.PenNative.IParentApplication;
import com.cyrilor.PenRSettingsViews.CBVariantsViewHandler;

public class PRCopyBookVariant extends Activity {

	/**
	 * Overwritten from the intent extras in onCreate and from the saved state on restore;
	 * selectedLanguageId is kept equal to it and is the value the handler receives.
	 */
	public int languageId = 4;
	public int selectedLanguageId = -1;
	public char symbolId = 0;
	public View contentView = null;
	public LinearLayout rootLayout = null;
	public CBVariantsViewHandler viewHandler = new CBVariantsViewHandler(this);

	/**
	 * Paints contentView with the theme's windowBackground color, or black when the theme doesn't
	 * set one; contentView must already exist, so this runs only after createView or refreshView.
	 */
	private void applyThemeBackground() {
		int resourceId = ((IParentApplication) getApplication()).getResource(0);
		int[] attrs = { android.R.attr.windowBackground };
		TypedArray typedArray = getTheme().obtainStyledAttributes(resourceId, attrs);
		int color = typedArray.getColor(0, Color.BLACK);
		contentView.setBackgroundColor(color);
		typedArray.recycle();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The title feature must be requested before setContentView, and the theme is set before
		// inflation so the inflated views use it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setTheme(((IParentApplication) getApplication()).getResource(0));

		int layoutRes =((IParentApplication) getApplication()).getResource(1);
		int titleRes =((IParentApplication) getApplication()).getResource(18);

		rootLayout = (LinearLayout) View.inflate(this, layoutRes, null);

		TextView titleText = (TextView) rootLayout.findViewById(android.R.id.title);

		titleText.setText(titleRes);

		getResources().getDisplayMetrics();

		boolean datFileInAssets = ((IParentApplication) getApplication()).PenReaderDatFileInAssets();
		PenReaderView.initPenCore(this, getFilesDir().getAbsolutePath(), datFileInAssets, getPackageResourcePath());

		// Both ids come from the intent extras; getInt and getChar return 0 when a key is absent.
		Bundle bundle = getIntent().getExtras();
		languageId = bundle.getInt("SAVE_LANGUAGE_ID");
		selectedLanguageId = languageId;
		symbolId = bundle.getChar("SAVE_SYMB_ID");

		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		viewHandler.displayMetrics = displayMetrics;

		// Set up view handler parameters from resources
		((IParentApplication) getApplication()).getResource(5);
		viewHandler.lastWidth = ((IParentApplication) getApplication()).getResource(20);
		viewHandler.labelResId = ((IParentApplication) getApplication()).getResource(12);
		viewHandler.lastIndex = ((IParentApplication) getApplication()).getResource(13);
		viewHandler.baseOffset = ((IParentApplication) getApplication()).getResource(14);
		viewHandler.variantCount = ((IParentApplication) getApplication()).getResource(15);
		viewHandler.rowIndex = ((IParentApplication) getApplication()).getResource(16);
		viewHandler.cancelResId = ((IParentApplication) getApplication()).getResource(24);

		// All handler fields above must be set before createView, which builds the view from them.
		contentView = viewHandler.createView(selectedLanguageId, symbolId);
		applyThemeBackground();

		LinearLayout contentLayout = (LinearLayout) rootLayout.findViewById(android.R.id.content);
		contentLayout.addView(contentView);
		setContentView(rootLayout);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back and Home share one case with no break: the handler saves first, and the call always
		// continues to super, so Back still closes the activity.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
		case KeyEvent.KEYCODE_HOME:
			viewHandler.stopAndSave();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);

		// Restore rebuilds the view with refreshView for the saved ids. The old view is detached
		// first because addView throws IllegalStateException for a view that already has a parent.
		languageId = savedInstanceState.getInt("SAVE_LANGUAGE_ID");
		symbolId = savedInstanceState.getChar("SAVE_SYMB_ID");
		selectedLanguageId = languageId;

		if (contentView.getParent() != null) {
			LinearLayout contentLayout = (LinearLayout) rootLayout.findViewById(android.R.id.content);
			contentLayout.removeView(contentView);
		}

		contentView = viewHandler.refreshView(selectedLanguageId, symbolId);
		applyThemeBackground();

		LinearLayout contentLayout = (LinearLayout) rootLayout.findViewById(android.R.id.content);
		contentLayout.addView(contentView);
	}

	@Override
	public void onSaveInstanceState(Bundle bundle) {
		// The handler saves first, then both ids are stored under the same keys the intent uses,
		// so restoring reads them the way onCreate reads the extras.
		viewHandler.stopAndSave();

		bundle.putInt("SAVE_LANGUAGE_ID", languageId);
		bundle.putChar("SAVE_SYMB_ID", symbolId);

		super.onSaveInstanceState(bundle);
	}

}
