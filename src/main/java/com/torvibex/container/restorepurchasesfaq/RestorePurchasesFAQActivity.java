/*
 * Hosts the question list and, on tablets, the answer pane beside it. On creation it selects and
 * opens the first question. When the answer screen that was started with request 3210 returns
 * result 3344, this activity passes that result on and finishes as well.
 */
package com.torvibex.container.restorepurchasesfaq;

import android.content.Intent;
import android.os.Bundle;

import app.catalog.AppVariant;
import app.catalog.AppUtils;
import app.AppSettings;

import com.torvibex.container.Utils;

import org.torrinex.dictionaries.R;

public class RestorePurchasesFAQActivity extends RPFAQBaseActivity {
	
	public RestorePurchasesFAQQuestionsFragment questionsFragment;
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == 3210){
			if(resultCode == 3344){
				setResult(3344);
				finish();
			}
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The tablet layout goes with the two-pane spacer weight below. Phones use the centred
		// weight.
		setContentView(AppUtils.isTablet ? R.layout.mrestore_purchases_faq_activity_tablet : R.layout.mrestore_purchases_faq_activity);
		AppUtils.applyLeftRightSpacer(this, AppUtils.isTablet ? R.dimen.left_right_spacer_weight_twopanes : R.dimen.left_right_spacer_weight_center);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayUseLogoEnabled(false);
		AppSettings.getInstance().registerActivity(this);
		// The variant picks the title format string, which is then filled with the
		// restore-purchases label.
		getSupportActionBar().setTitle(
				getString(AppVariant.VariantHolder.INSTANCE.pick(R.string.restore_purchase_faq_title,
						R.string.restore_purchase_faq_title_standalone),
						Utils.getRestorePurchasesLabel(this)));
		
		questionsFragment = 
				(RestorePurchasesFAQQuestionsFragment) getSupportFragmentManager().findFragmentById(R.id.faq_questions_fragment);
		// The fragment's lists must already be filled here, or get(0) fails. With isDelay false, a
		// two-pane layout shows answer 0 in place. A phone with several questions keeps the list
		// on screen. A phone with a single question launches the answer screen and finishes this
		// activity.
		questionsFragment.setSelection(0);
		questionsFragment.openAnswer(0, false);
	}
	
}
