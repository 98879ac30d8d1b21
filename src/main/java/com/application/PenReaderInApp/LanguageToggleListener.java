/*
 * Click handler that flips a PenReaderView between Chinese and Chinese Pinyin, then refreshes the
 * language label and reloads the character sets. Any other current language is left as it is, but
 * the label update and reload still run on every click.
 */
package com.application.PenReaderInApp;

import android.view.View;

import com.cyrilor.PenNative.HardcodedConstants$crmLanguage;

public final class LanguageToggleListener implements View.OnClickListener {
	public PenReaderView penReaderView;
	
	public LanguageToggleListener(PenReaderView penReaderView){
		this.penReaderView = penReaderView;
	}
	
	@Override
	public final void onClick(View v) {
		if (PenReaderView.getLanguageOf(penReaderView) == HardcodedConstants$crmLanguage.crmLanguageChinese.getCode()) {
			PenReaderView.setLanguage(penReaderView, HardcodedConstants$crmLanguage.crmLanguageChinesePinyin.getCode());
		} else if (PenReaderView.getLanguageOf(penReaderView) == HardcodedConstants$crmLanguage.crmLanguageChinesePinyin.getCode()) {
			PenReaderView.setLanguage(penReaderView, HardcodedConstants$crmLanguage.crmLanguageChinese.getCode());
		}
		//-- set label
		penReaderView.updateLanguageLabel();
		
		PenReaderView.reloadCharSets(penReaderView);
	}
}
