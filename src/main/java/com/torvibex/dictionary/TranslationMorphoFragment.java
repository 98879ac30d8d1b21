package com.torvibex.dictionary;

import android.os.Bundle;
import android.text.TextUtils;

import app.dictionary.ui.TranslationFragment;
import app.engine.article.Loader;

import com.evrivo.core.Dictionary;
import com.evrivo.core.WordItem;
import com.torvibex.container.Utils;

/**
 * The morphology screen's article: with "as" ARTICLE the article of the "item" extra (an entry of
 * a morphology list), with MORPHO the forms of the item's word.
 */
public class TranslationMorphoFragment extends TranslationFragment {

	/** What the screen shows of its item. */
	public enum Mode {
		ARTICLE,
		MORPHO
	}

	@Override
	public void applyArgs(Bundle bundle) {
		if (bundle == null || bundle.getSerializable("type") != null || !bundle.containsKey("item")) {
			super.applyArgs(bundle);
			return;
		}
		final WordItem item = (WordItem) bundle.getSerializable("item");
		if (bundle.getSerializable("as") == Mode.MORPHO) {
			mArgs = bundle;
			if (getPresenter() == null) {
				return;
			}
			contentHidden = false;
			getPresenter().item = item;
			Loader.loadContent(getWebView(), formsPage(getManager().getDictionary(), item));
			getActionBarActivity().supportInvalidateOptionsMenu();
		} else {
			final Bundle args = Utils.createItemBundle(item);
			args.putAll(bundle);
			args.putSerializable("type", ContentType.ITEM);
			super.applyArgs(args);
		}
	}

	/** a page listing the word and its base forms, each with the description of the form */
	public static String formsPage(Dictionary dictionary, WordItem item) {
		final StringBuilder page = new StringBuilder("<html><head><meta charset=\"utf-8\"/></head><body><h3>")
				.append(TextUtils.htmlEncode(item.getWord())).append("</h3><ul>");
		final String[] pairs = dictionary != null ? dictionary.getBaseForms(item.getWord(), false, true) : null;
		for (int i = 0; pairs != null && i + 1 < pairs.length; i += 2) {
			page.append("<li><b>").append(TextUtils.htmlEncode(pairs[i])).append("</b> ")
					.append(TextUtils.htmlEncode(pairs[i + 1])).append("</li>");
		}
		return page.append("</ul></body></html>").toString();
	}
}
