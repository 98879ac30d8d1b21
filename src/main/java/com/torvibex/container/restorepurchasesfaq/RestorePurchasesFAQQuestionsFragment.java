/*
 * Builds the restore-purchases questions with their answers and opens a chosen answer, either in
 * the pane beside the list or in a separate answer activity. onViewCreated fills questionTitles
 * and answerContents in step, so one list position indexes both. The in-app entry always comes
 * first. The standalone and registration-code entries follow only when they are enabled.
 * openAnswer reads those lists, so it must not run before onViewCreated.
 */
package com.torvibex.container.restorepurchasesfaq;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.ListFragment;

import app.catalog.AppVariant;
import app.catalog.AppUtils;
import app.catalog2.Product;
import app.catalog2.ProductCatalog;
import app.AppSettings;

import java.util.ArrayList;
import java.util.List;

import org.torrinex.dictionaries.R;

public class RestorePurchasesFAQQuestionsFragment extends ListFragment {
	
	/**
	 * Index i in both lists belongs to the same question. The adapter shows questionTitles, so a
	 * clicked position maps straight into answerContents.
	 */
	public List<String> questionTitles;
	public List<AnswerContent> answerContents;
	
	public ListView findListView() {
		return (ListView) getView().findViewById(android.R.id.list);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		
		super.onViewCreated(view, savedInstanceState);
		
		// A capacity of 3 matches the largest number of questions added below.
		questionTitles = new ArrayList<String>(3);
		answerContents = new ArrayList<AnswerContent>(3);
		
		Resources resources = getResources();
		
		AnswerContent answerContent;
		
		// The product URL and device info are URL-encoded before they go into the answer strings.
		// Every answer gets the same productLabel, prodUrl and deviceInfoText.
		String prodUrl = Uri.encode(AppUtils.buildProductUrl((Context) getActivity(), (Product) null));
		String deviceInfoText = Uri.encode(AppUtils.buildDeviceInfoText(getActivity()));
		String productLabel = ProductCatalog.getInstance().getAboutFooter();
		String question = resources.getString(
				AppVariant.VariantHolder.INSTANCE.pick(R.string.restore_purchase_inapp_title, R.string.restore_purchase_inapp_title_standalone));
		questionTitles.add(question);
		// The byte is the answer's tag: 16 for in-app, 32 for standalone and 48 for registration
		// code. The answer fragment checks for 32 to offer the grant button.
		answerContent = AnswerContent.create(question, resources.
				getString(AppVariant.VariantHolder.INSTANCE.pick(R.string.restore_purchase_inapp_body, R.string.restore_purchase_inapp_body_standalone),
						productLabel, prodUrl, deviceInfoText), (byte) 16);
		answerContents.add(answerContent);
		
		if(AppSettings.getInstance().isStandaloneEnabled()){
			question = resources.getString(R.string.restore_purchase_standalone_title);
			questionTitles.add(question);
			answerContent = AnswerContent.create(question,
					resources.getString(R.string.restore_purchase_standalone_body, productLabel, prodUrl, deviceInfoText),
					(byte) 32);
			answerContents.add(answerContent);
		}
		
		if(AppSettings.getInstance().isRegCodeEnabled()){
			question = resources.getString(R.string.restore_purchase_regcode_title);
			questionTitles.add(question);
			answerContent = AnswerContent.create(question,
					resources.getString(R.string.restore_purchase_regcode_body,
							resources.getString(R.string.enter_serial),
							productLabel, prodUrl, deviceInfoText),
							(byte) 48);
			answerContents.add(answerContent);
		}
		
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), 
				R.layout.mrestore_purchases_faq_questions_item, R.id.question, questionTitles);
		setListAdapter(adapter);
		if(AppSettings.getInstance().getPromoHelper() != null){
			AppSettings.getInstance().getPromoHelper().setScrollbar(false, findListView());
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.mrestore_purchases_faq_questions_view, container);
	}
	
	@Override
	public void onListItemClick(ListView listView, View view, int position, long id) {
		openAnswer(position, true);
	}
	
	public void openAnswer(int position, boolean isDelay){
		
		AnswerContent answer = answerContents.get(position);
		
		RestorePurchasesFAQAnswerFragment answerFragment = 
				(RestorePurchasesFAQAnswerFragment) getFragmentManager().findFragmentById(R.id.faq_answer_fragment);
		
		// A single question is handled like a click. The answer screen is launched even when
		// isDelay is false.
		boolean isOnlyQuestion = questionTitles.size() == 1;
		
		// An answer pane that exists and passes isInLayout() shows the answer in place.
		if(answerFragment != null && answerFragment.isInLayout()){
			answerFragment.showAnswer(answer);
		} else if(isDelay || isOnlyQuestion){
			Intent answerIntent = new Intent(getActivity().getApplicationContext(), RestorePurchasesFAQAnswerActivity.class);
			answerIntent.putExtra("answerContent", answer);
			if(isOnlyQuestion){
				Activity act = getActivity();
				if(act != null){
					// Passing "gmob" on lets Up and Back on the answer screen still lead to the
					// manage screen, since the host activity is finished next.
					if(act.getIntent().hasExtra("gmob")){
						answerIntent.putExtra("gmob", true);
					}
					act.finish();
				}
			}
			// 3210 is the request code that the FAQ activity checks in onActivityResult before it
			// forwards result 3344.
			getActivity().startActivityForResult(answerIntent, 3210);
		}
	}
	
}
