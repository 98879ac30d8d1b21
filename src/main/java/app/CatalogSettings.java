/*
 * Configures the catalog screen: about text, titles, icon sizes, the direction menu item, the logo
 * and the fonts used by articles and lists. Font handling goes through FontStyleProvider, which
 * getFontManager creates once and caches in styleCache. That provider produces @font-face CSS for
 * three text roles and raw CSS for the article body and for per-style font info. The three nested
 * interfaces each hold one FontFace. bindHistoryItem reads one of them directly to choose the
 * typeface for a history row.
 */
package app;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import app.catalog.DictionaryDrawerItems;
import app.catalog.FontManager;
import app.catalog2.ProductCatalog;
import app.selection.NavHelper;
import app.common.util.ResourceUtils;
import app.ui.menu.MenuHelper;
import app.ui.flags.FlagDrawableFactory;
import app.dictionary.DialogLauncher;
import app.dictionary.Language;
import app.dictionary.WordListStore;
import app.dictionary.adapter.HistoryCursorAdapter;
import app.dictionary.adapter.ItemViewHolder;

import com.torvibex.ActionBarActivity;
import com.torvibex.MainNavDrawerActivity;
import com.torvibex.dictionary.WordsActivity;
import com.evrivo.core.Dictionary;
import com.evrivo.core.WordItem;
import com.evrivo.translation.SldStyleInfo;

import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedList;

import org.torrinex.dictionaries.R;

public class CatalogSettings extends AppSettings {

    /**
     * Created on the first getFontManager call and reused after that.
     */
    public FontManager styleCache = null;

    @Override
    public boolean isSearchable() {
        return true;
    }

    @Override
    public boolean isTextSelectable() {
        return false;
    }

    @Override
    public String getAboutHtml() {
        // Each literal $BREAK_LINE$ token in the catalog text becomes an HTML line break. The
        // dollar signs are escaped because replaceAll reads its pattern as a regex, where $ is an
        // anchor.
        String catalogAboutText = ProductCatalog.getInstance().getAboutText();
        return catalogAboutText.replaceAll("\\$BREAK_LINE\\$", "<br>");
    }

    @Override
    public String getCatalogTitle() {
        return ResourceUtils.getStringById(R.string.drawer_item_catalog);
    }

    @Override
    public int getItemIconSize(Context context, WordItem item, BitmapFactory.Options dims) {
        // Folders get no icon space at all. Every other item gets the platform launcher-icon size
        // in pixels, whatever the bitmap dimensions in dims.
        return item.isFolder() ? 0 : context.getResources().getDimensionPixelSize(android.R.dimen.app_icon_size);
    }

    @Override
    public NavHelper createNavHelper(MainNavDrawerActivity activity, View rootView) {
        return new DictionaryDrawerItems(activity, rootView);
    }

    @Override
    public String getDictionaryTitle(Dictionary dictionary, ActionBarActivity activity) {
        // Same translation pair as getSubtitle, but with a different title selector (3 here, 4
        // there). The activity argument is not used.
        return dictionary.getTranslationPair().getTitle(Language.getCurrent(), 3);
    }

    @Override
    public String getSubtitle(Dictionary dictionary, ActionBarActivity activity, WordItem item) {
        int languageCode = Language.getCurrentId();
        return dictionary.getTranslationPair().getTitle(languageCode, 4);
    }

    @Override
    public void bindHistoryItem(ItemViewHolder holder, WordItem item, HistoryCursorAdapter adapter) {
        // The base bind runs first; only the title typeface is replaced afterwards.
        super.bindHistoryItem(holder, item, adapter);
        // Rows whose source language is Burmese get the Win Innwa face. Every other row is reset
        // to DejaVu Sans, so a recycled view never keeps the Burmese face.
        boolean isBurmese = item.getDirection().source.equals(Language.Burmese);
        TextView headword = holder.titleView;
        headword.setTypeface((isBurmese ? FontStyleProvider.WinInnwaFonts.font : FontManager.DEJAVU_SANS).getTypeface());
    }

    @Override
    public void createOptionsMenu(final WordsActivity activity, Menu menu, DialogLauncher dialogLauncher, WordListStore mainStore) {
        // The base menu must be inflated first, because the loop below looks for the direction
        // item among its items.
        super.createOptionsMenu(activity, menu, dialogLauncher, mainStore);
        if (hasDirectionMenu(activity)) {
            // Goes through every item rather than stopping at the first match, so each item with
            // the direction id is handled.
            for (int i = 0; i < menu.size(); i++) {
                MenuItem item = menu.getItem(i);
                if (item.getItemId() == R.id.direction) {
                    FlagDrawableFactory factory = new CatalogFlagDrawableFactory(this);
                    boolean hasDict = MenuHelper.isDictionaryActionAvailable(activity, mainStore.getDictionary(), dialogLauncher);
                    // The non-short-circuit "&" means isDictionaryActionAvailable is evaluated even
                    // when the factory has no custom drawable.
                    item.setVisible(factory.usesRegularDrawable() & hasDict);
                }
            }
        }
    }

    @Override
    public void removeEnglish(LinkedList<String> list) {
        // LinkedList.remove(Object) drops only the first "en". A duplicate would stay, and a list
        // without "en" is left unchanged.
        list.remove("en");
    }

    @Override
    public Drawable createLogoDrawable(final ActionBarActivity activity) {
        TypedValue typedValue = new TypedValue();
        // With resolveRefs true, chained references are followed to the final resource, so
        // resourceId names the drawable itself.
        activity.getResources().getValue(R.drawable.action_bar_logo, typedValue, true);
        // A resolved data value of zero yields null, meaning no logo drawable.
        return typedValue.data != 0 ? activity.getResources().getDrawable(typedValue.resourceId) : null;
    }

    @Override
    public FontManager getFontManager() {
        // Created once and then reused, so every later call returns the same provider. There is no
        // locking, so two threads calling at the same time could each create one.
        if (styleCache == null) {
            styleCache = new FontStyleProvider();
        }
        return styleCache;
    }

    /**
     * The constructor is private, so instances only come from getFontManager; hasStyle is true
     * for the five listed roles whatever the args.
     */
    public static class FontStyleProvider extends FontManager {

        public final HashSet<TextRole> supportedTypes;

        private FontStyleProvider() {
            // The roles hasStyle reports. ARTICLE_BODY, WORD_ITEM and NO_MATCH get @font-face CSS
            // from formatImpl. ARTICLE_BODY and ARTICLE_STYLE_INFO get CSS from formatRaw.
            // WORDS_INPUT is reported, yet both methods return an empty string for it.
            this.supportedTypes = new HashSet<TextRole>(Arrays.asList(
                    TextRole.ARTICLE_BODY,
                    TextRole.WORDS_INPUT,
                    TextRole.WORD_ITEM,
                    TextRole.NO_MATCH,
                    TextRole.ARTICLE_STYLE_INFO
            ));
        }

        @Override
        public String formatImpl(TextRole textRole, Object... args) {
            // Declares all five faces for the three roles. Any other role gets an empty string and
            // so no font-face CSS.
            if (textRole.matchesAny(TextRole.ARTICLE_BODY, TextRole.WORD_ITEM, TextRole.NO_MATCH)) {
                return fontFaceCss(
                        KrutiDev010Fonts.font,
                        WinInnwaFonts.font,
                        MyriadProCondFonts.font,
                        FontManager.DEJAVU_SANS,
                        FontManager.AUGEAN
                );
            } else {
                return "";
            }
        }

        @Override
        public void initImpl(Context context) {
        }

        @Override
        public void applyImpl(TextRole textRole, TextView textView, Object... args) {
        }

        @Override
        public boolean isReadyImpl() {
            return true;
        }

        @Override
        public String formatRaw(TextRole textRole, Object... args) {
            if (textRole.matchesAny(TextRole.ARTICLE_BODY)) {
                StringBuilder sb = new StringBuilder("body{");
                // For the article body this yields body{font-family:'<DejaVu family>','Win
                // Innwa','Myriad Pro Cond','<Kruti Dev family>';font-weight:normal;}. The browser
                // uses the first family in the list that can render a character.
                sb.append("font-family:'").append(DEJAVU_SANS.family).append("','").append("Win Innwa").
                        append("','").append("Myriad Pro Cond").
                        append("','").append(KrutiDev010Fonts.font.family).append("';font-weight:").
                        append("normal").
                        append(";}");
                return sb.toString();
            } else if (textRole.matchesAny(TextRole.ARTICLE_STYLE_INFO)) {
                // args[0] must be an SldStyleInfo. A missing argument throws
                // ArrayIndexOutOfBoundsException and another type throws ClassCastException.
                SldStyleInfo info = (SldStyleInfo) args[0];
                StringBuilder sb = new StringBuilder("font-family:");
                String fontStyle = "";
                // The three branches differ only in family name. The weight is written only when
                // it is not "normal", and italic adds font-style. For example, Win Innwa in bold
                // italic gives font-family:'Win Innwa';font-weight:bold;font-style:italic;
                if (SldStyleInfo.FontName.eFontName_Kruti_Dev.equals(info.getFontName())) {
                    sb.append("'Kruti Dev 010';");
                    sb.append(!"normal".equals(info.getFontWeight())
                            ? "font-weight:" + info.getFontWeight() + ";"
                            : "");
                    fontStyle = info.isItalic() ? "font-style:italic;" : "";
                } else if (SldStyleInfo.FontName.eFontName_Win_Innwa.equals(info.getFontName())) {
                    sb.append("'Win Innwa';");
                    sb.append(!"normal".equals(info.getFontWeight())
                            ? "font-weight:" + info.getFontWeight() + ";"
                            : "");
                    fontStyle = info.isItalic() ? "font-style:italic;" : "";
                } else if (SldStyleInfo.FontName.eFontName_Myriad_Pro_Cond.equals(info.getFontName())) {
                    sb.append("'Myriad Pro Cond';");
                    sb.append(!"normal".equals(info.getFontWeight())
                            ? "font-weight:" + info.getFontWeight() + ";"
                            : "");
                    fontStyle = info.isItalic() ? "font-style:italic;" : "";
                } else {
                    // An unrecognised font returns an empty string rather than a partial
                    // "font-family:" declaration.
                    return "";
                }
                sb.append(fontStyle);
                return sb.toString();
            }
            return "";
        }

        @Override
        public boolean isEnabledImpl() {
            return true;
        }

        @Override
        public boolean hasStyle(TextRole textRole, Object... args) {
            return supportedTypes.contains(textRole);
        }

        public interface MyriadProCondFonts {
            /**
             * Interface fields are implicitly public static final, so each face is built once when
             * its interface is first used and shared by every provider. The last argument is the
             * font file name.
             */
            public FontFace font = new FontFace(
                    "Myriad Pro Cond",
                    "normal",
                    "700",
                    "normal", "Myriad_Pro_Cond.otf"
            );
        }

        public interface WinInnwaFonts {
            public FontFace font = new FontFace(
                    "Win Innwa",
                    "normal",
                    "700",
                    "normal", "win-innwa.ttf"
            );
        }

        public interface KrutiDev010Fonts {
            public FontFace font = new FontFace(
                    "Kruti Dev 010",
                    "normal",
                    "700",
                    "normal", "kruti-dev-010.ttf"
            );
        }
    }
}
