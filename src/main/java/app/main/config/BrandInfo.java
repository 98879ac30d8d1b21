/*
 * Brand configuration overriding publisher dictionary defaults: the store is shown unless this is
 * the school edition, the icon is fixed, and the drawer uses DictionaryDrawerItems. It also
 * supplies one dictionary page keyed by the German ISO code and about texts for the index and for
 * text-to-speech. When the catalog has a single product, both the dictionary title and the
 * action-bar title use that product's title with a newline separator. The toolbar's first child
 * TextView is made multi-line so that such a title can wrap.
 */
package app.main.config;

import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.torvibex.ActionBarActivity;
import com.torvibex.MainNavDrawerActivity;
import com.torvibex.dictionary.LaunchApplication;
import com.evrivo.core.Dictionary;

import org.torrinex.dictionaries.R;
import org.json.JSONException;
import org.json.JSONObject;

import app.catalog2.ProductCatalog;
import app.selection.NavHelper;
import app.common.util.DictionaryUtils;
import app.common.util.ResourceUtils;
import app.dict.engine.brand.BrandType;
import app.catalog.DictionaryDrawerItems;
import app.dict.brand.PublisherDictionaryConfig;
import app.dictionary.Language;
import app.index.IndexInfo;
import sound.WordLookup;

public class BrandInfo extends PublisherDictionaryConfig {
    @Override
    public boolean showsStore() {
        // The school edition hides the store; all other editions show it.
        return !isSchoolEdition();
    }

    @Override
    public int getIconResId(Resources res, String packageName, String flavor) {
        // Ignores all arguments and always returns the same icon.
        return R.drawable.icon;
    }

    @Override
    public NavHelper createNavHelper(MainNavDrawerActivity v, View navView) {
        return new DictionaryDrawerItems(v, navView);
    }

    @Override
    public JSONObject getDictionaryPages() {
        JSONObject result = new JSONObject();
        try {
            // A JSONException is only printed, in which case the returned object may be empty.
            result.put(Language.German.isoCode, "PONS.container.standalone.html");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public String getAboutText(IndexInfo indexInfo) {
        if (!isSchoolEdition()) {
            StringBuilder sb;
            String suffix;
            if (!isSchoolEdition()) {
                sb = new StringBuilder();
                sb.append(indexInfo.getName(Language.getCurrent().languageId, 0));
                suffix = "<br/>\u00a9 Example Corp, 2022";
            } else {
                sb = new StringBuilder("Flexionsfunktion ");
                sb.append(ResourceUtils.getStringByName("lang_"
                        + Language.fromId(DictionaryUtils.reverseBytes(indexInfo.getLanguageId())).isoCode));
                sb.append("<br/>von Example Corp, 2003-");
                suffix = "2022";
            }
            return sb.append(suffix).toString();
        }
        return indexInfo.getName(Language.getCurrent().languageId, 0) + "<br/>\u00a9 Example Corp, 2003-2022";
    }

    @Override
    public String getTtsAboutText(WordLookup wordLookup) {
        boolean schoolEdition = isSchoolEdition();
        String brandName = "Acme Publishing";
        if (!schoolEdition) {
            StringBuilder sb;
            if (!isSchoolEdition()) {
                sb = new StringBuilder();
                sb.append(wordLookup.getIndexInfo().getName(Language.getCurrent().languageId, 0));
                sb.append("<br/>\u00a9 Example Corp, 2022");
            } else {
                sb = new StringBuilder("Sprachausgabe ");
                sb.append(ResourceUtils.getStringByName("lang_"
                        + Language.fromId(wordLookup.getIndexInfo().getLanguageId()).isoCode));
                sb.append("<br/>von ");
                sb.append(BrandType.eBrand_PONS != BrandType.current() ? "Example Corp" : brandName);
            }
            return sb.toString();
        }
        return wordLookup.getIndexInfo().getName(Language.getCurrent().languageId, 0) + "<br/>\u00a9 "
                + (BrandType.eBrand_PONS != BrandType.current() ? "Example Corp" : brandName)
                + ", " + "2022";
    }

    @Override
    public String getDictionaryTitle(Dictionary dictionary, ActionBarActivity context) {
        // With one product in the catalog, its title is used with parts joined by a newline;
        // otherwise the base rule applies.
        return ProductCatalog.getInstance().hasSingleProduct() ?
                LaunchApplication.getCurrentProduct().getTitle("\n", false) :
                super.getDictionaryTitle(dictionary, context);
    }

    @Override
    public void applyToolbarStyle(ActionBarActivity context) {
        final Toolbar bar = (Toolbar) context.findViewById(R.id.action_bar);
        // Assumes the toolbar's first child is its title TextView; single-line mode is turned off
        // so the newline-joined title can show in full.
        TextView textView = (TextView) bar.getChildAt(0);
        textView.setSingleLine(false);
    }

    @Override
    public void applyTitle(Dictionary dictionary, ActionBar ab, ActionBarActivity context) {
        // This uses the same title rule as getDictionaryTitle, so the action bar and the dictionary
        // name match.
        ab.setTitle(ProductCatalog.getInstance().hasSingleProduct() ?
                LaunchApplication.getCurrentProduct().getTitle("\n", false) :
                super.getDictionaryTitle(dictionary, context));
    }

    @Override
    public String getSubtitleText(ActionBarActivity context) {
        // Besides returning the current product's title, this also makes the toolbar title
        // multi-line as applyToolbarStyle does.
        final Toolbar bar = (Toolbar) context.findViewById(R.id.action_bar);
        TextView textView = (TextView) bar.getChildAt(0);
        textView.setSingleLine(false);
        return LaunchApplication.getCurrentProduct().getTitle("\n", false);
    }

    @Override
    public String getHideBlocksHtml(String originalHtml) {
        // Returns the HTML unchanged, so no blocks are hidden for this brand.
        return originalHtml;
    }
}
