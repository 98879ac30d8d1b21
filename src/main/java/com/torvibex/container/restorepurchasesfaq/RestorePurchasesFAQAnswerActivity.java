/*
 * Shows one FAQ answer on its own screen. It reads the AnswerContent parcel stored under
 * "answerContent" and hands it to the answer fragment from the layout. Up/Back and the permission
 * result come from the base activity, so a granted accounts permission ends this screen with
 * result 3344.
 */
package com.torvibex.container.restorepurchasesfaq;

import android.os.Bundle;

import app.catalog.AppVariant;
import app.catalog.AppUtils;
import app.AppSettings;

import com.torvibex.container.Utils;

import org.torrinex.dictionaries.R;

public class RestorePurchasesFAQAnswerActivity extends RPFAQBaseActivity {
	
	public RestorePurchasesFAQAnswerFragment answerFragment;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mrestore_purchases_faq_answer_activity);
		AppUtils.applyLeftRightSpacer(this, R.dimen.left_right_spacer_weight_center);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayUseLogoEnabled(false);
		AppSettings.getInstance().registerActivity(this);
		getSupportActionBar().setTitle(
				getString(AppVariant.VariantHolder.INSTANCE.
						pick(R.string.restore_purchase_faq_title, R.string.restore_purchase_faq_title_standalone),
						Utils.getRestorePurchasesLabel(this)));
		
		answerFragment = 
				(RestorePurchasesFAQAnswerFragment) getSupportFragmentManager().findFragmentById(R.id.faq_answer_fragment);
		Bundle extras = getIntent().getExtras();
		// The key must match the one that openAnswer writes into the launching intent.
		AnswerContent content = (AnswerContent) extras.getParcelable("answerContent");
		
		answerFragment.showAnswer(content);
	}
	
}
