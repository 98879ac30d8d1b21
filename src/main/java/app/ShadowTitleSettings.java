/*
 * Sets up a dictionary whose title carries a fixed six-character prefix: getDictionaryTitle and
 * getSubtitle split that title into the prefix and the rest. It also turns on search, full text,
 * sharing and the word list, builds a density-dependent outlined text-shadow CSS string, and
 * builds a mail intent whose subject names the product and app version.
 */
package app;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import app.common.util.ResourceUtils;
import app.dictionary.Language;
import app.storage.ItemTable;

import com.torvibex.ActionBarActivity;
import com.torvibex.dictionary.LaunchApplication;
import com.evrivo.core.Dictionary;
import com.evrivo.core.WordItem;

import app.index.IndexInfo;

import org.torrinex.dictionaries.R;

public class ShadowTitleSettings extends AppSettings {
	@Override
	public boolean isSearchEnabled() {
		return true;
	}

	@Override
	public boolean isFullTextEnabled() {
		return true;
	}

	@Override
	public String getBackgroundColor() {
		return "transparent";
	}

	@Override
	public boolean isShareEnabled() {
		return true;
	}

	@Override
	public String getMorphTitle(Context context, IndexInfo indexInfo) {
		return context.getString(R.string.shdd_translate_morph_title, ResourceUtils.getStringByName("wahrig_morpho_title"));
	}

	@Override
	public boolean isDividerVisible() {
		return true;
	}

	@Override
	public String getDictionaryTitle(Dictionary dictionary, ActionBarActivity activity) {
		// Title selector 1 is read here and again in getSubtitle, so the two always split the same
		// string.
		String subTitle = dictionary.getTranslationPair().getTitle(Language.getCurrent(), 1);
		// A prefixed title is cut down to the prefix alone; the remainder is shown by getSubtitle
		// instead.
		if (subTitle.startsWith("ZORBIX")) {
			subTitle = "ZORBIX";
		}

		return subTitle;
	}

	@Override
	public String getSubtitle(Dictionary dictionary, ActionBarActivity activity, WordItem item) {
		String subTitle = dictionary.getTranslationPair().getTitle(Language.getCurrent(), 1);
		if (subTitle.startsWith("ZORBIX")) {
			// substring(6) drops exactly the six-character prefix tested above, and trim removes
			// the separating spaces. Any title without the prefix gets a null subtitle.
			subTitle = subTitle.substring(6).trim();
		} else {
			subTitle = null;
		}

		return subTitle;
	}

	@Override
	public String getShadowStyle(boolean isDayTheme) {
		// Screens at 480 dpi or more get a thinner, darker outline (0.7px in #747474) than lower
		// densities (1px in #9f9f9f).
		String pixelSize = LaunchApplication.instance.getResources().getDisplayMetrics().densityDpi >= 480 ? "0.7px" : "1px";
		String color = LaunchApplication.instance.getResources().getDisplayMetrics().densityDpi >= 480 ? "#747474" : "#9f9f9f";
		StringBuilder builder = new StringBuilder();
		// The string opens with the value white and then a text-shadow declaration, so the
		// caller's text must come right before it. Eight shadows follow, at offsets (0,p), (p,0),
		// (-p,0), (0,-p), (p,p), (-p,-p), (-p,p) and (p,-p), which together draw an outline around
		// each glyph.
		builder.append(" white; text-shadow: 0 ").append(pixelSize)
				.append(" ").append(color);
		builder.append(", ").append(pixelSize).append(" 0 ").append(color);
		builder.append(", -").append(pixelSize).append(" 0 ").append(color);
		builder.append(", 0 -").append(pixelSize).append(" ").append(color);
		builder.append(", ").append(pixelSize).append(" ").append(pixelSize);
		builder.append(" ").append(color).append(", -").append(pixelSize);
		builder.append(" -").append(pixelSize).append(" ").append(color);
		builder.append(", -").append(pixelSize).append(" ")
				.append(pixelSize);
		builder.append(" ").append(color).append(", ").append(pixelSize);
		builder.append(" -").append(pixelSize).append(" ").append(color);
		builder.append("");

		return builder.toString();
	}

	@Override
	public String getFontSize() {
		return "14pt";
	}

	@Override
	public Intent createMailIntent(Context context, String address) {
		Uri uri = Uri.parse(address);
		Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
		// A subject is added only when the address has no query part, so a mailto address that
		// already sets its own subject keeps it. The subject is formatted from the product title
		// and the version name.
		if (!address.contains("?")) {
			intent.putExtra(Intent.EXTRA_SUBJECT, ResourceUtils.getFormattedStringByName("about_title_wahrig", new Object[]{LaunchApplication.getCurrentProduct()
					.getTitle(" ", true), LaunchApplication.getVersionName()}));
		}
		return intent;
	}

	@Override
	public boolean isSupported() {
		return true;
	}

	@Override
	public String getItemTitle(WordItem item) {
		return ItemTable.join(new String[]{item.getWord(), item.getVariant()});
	}

	@Override
	public boolean isWordListEnabled() {
		return true;
	}

	@Override
	public int[] getTabIndexes() {
		// A new array is returned on each call, so a caller may change it without affecting later
		// calls.
		return new int[]{0, 2};
	}

	@Override
	public boolean isHeadwordVisible() {
		return true;
	}

	@Override
	public Boolean isPinned() {
		return true;
	}
}
