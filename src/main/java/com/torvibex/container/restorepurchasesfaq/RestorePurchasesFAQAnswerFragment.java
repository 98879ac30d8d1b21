/*
 * Renders one question and its HTML answer. For the answer tagged 32, it swaps in an explanation
 * and a grant button while the accounts permission is neither held nor denied by the user. The
 * last content shown is kept, so refresh can redraw it after a permission result.
 */
package com.torvibex.container.restorepurchasesfaq;

import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.catalog.FontManager;
import core.app.container.faq.GrantAccessClickListener;
import permission.AccountsPermission;
import app.AppSettings;

import com.torvibex.dictionary.LaunchApplication;

import org.torrinex.dictionaries.R;

public class RestorePurchasesFAQAnswerFragment extends Fragment {
	
	/**
	 * Stays null until showAnswer runs. refresh does nothing while it is null.
	 */
	public AnswerContent content = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.mrestore_purchases_faq_answer_view, container);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		if(AppSettings.getInstance().getPromoHelper() != null){
			AppSettings.getInstance().getPromoHelper().setScrollbar(false, getView().findViewById(R.id.scroll));
		}
	}
	
	public void showAnswer(AnswerContent content){
		this.content = content;
		TextView question = (TextView) getView().findViewById(R.id.question);
		question.setText(Html.fromHtml(content.question));

		TextView answer = (TextView) getView().findViewById(R.id.answer);
		answer.setText(Html.fromHtml(content.answer));
		// LinkMovementMethod makes links inside the HTML answer respond to taps.
		answer.setMovementMethod(new LinkMovementMethod());
		FontManager.TextRole role = FontManager.TextRole.RESTORE_PURCHASES_FAQ_BODY;
		// The body font role is applied only when FontManager reports a match for it.
		if(FontManager.matches(role)){
			FontManager.apply(role, answer, new Object[0]);
		}
		
		// Answer about the standalone purchase: offer to grant the accounts permission
		if(32 == content.answerId && getView() != null) {
			Button grant = (Button) getView().findViewById(R.id.grant);
			if(grant != null){
				// The button is hidden first on every call. A refresh after a grant or a denial
				// therefore leaves it hidden, and it reappears only while the permission is still
				// missing and not denied.
				grant.setVisibility(View.GONE);
				AccountsPermission accountsPermission = new AccountsPermission();
				if(!AccountsPermission.hasAccountsPermission(LaunchApplication.instance.getApplicationContext()) && !accountsPermission.isDeniedByUser()){
					// Replaces the HTML answer text with the permission explanation.
					answer.setText(R.string.explanation_get_accounts);
					grant.setVisibility(View.VISIBLE);
					grant.setOnClickListener(new GrantAccessClickListener(this, accountsPermission));
				}
			}
		}
	}

	public void refresh() {
		if(content != null){
			showAnswer(content);
		}
	}
}
