/*
 * Builds the copybook letter screen for one language. The theme and layout come from the
 * application's resource ids, and the pen core is set up. CBLettersViewHandler is given the
 * display metrics, the variant screen and a label, and builds the letters' view that goes into the
 * layout's content area.
 */
package com.application.PenReaderInApp;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrilor.PenNative.IParentApplication;
import com.cyrilor.PenRSettingsViews.CBLettersViewHandler;

/**
 * The copybook's letters of one language (extra SAVE_LANGUAGE_ID): a filter field over a grid,
 * or a list, of the letters; a letter opens its written variants (PRCopyBookVariant).
 */
public class PRCopyBookLetter extends Activity {

	public int languageId = 4;
	public View contentView = null;
	public CBLettersViewHandler viewHandler = new CBLettersViewHandler(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must come before setContentView, because Android rejects window features requested
		// after content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		IParentApplication app = (IParentApplication) getApplication();
		setTheme(app.getResource(0));

		LinearLayout rootLayout = (LinearLayout) View.inflate(this, app.getResource(1), null);
		((TextView) rootLayout.findViewById(android.R.id.title)).setText(app.getResource(18));

		PenReaderView.initPenCore(this, getFilesDir().getAbsolutePath(), app.PenReaderDatFileInAssets(), getPackageResourcePath());

		// Without the SAVE_LANGUAGE_ID extra, the id keeps its default of 4.
		languageId = getIntent().getIntExtra("SAVE_LANGUAGE_ID", languageId);
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		viewHandler.mD = displayMetrics;
		viewHandler.selectActivity = PRCopyBookVariant.class;
		viewHandler.labelResId = app.getResource(17);

		// The view is built only after the handler's metrics, target screen and label are set.
		contentView = viewHandler.buildView(languageId);
		((LinearLayout) rootLayout.findViewById(android.R.id.content)).addView(contentView);
		setContentView(rootLayout);
	}
}
