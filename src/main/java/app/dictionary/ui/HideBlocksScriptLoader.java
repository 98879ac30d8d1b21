package app.dictionary.ui;

import android.text.TextUtils;

import app.engine.article.ArticleContent;
import app.engine.article.Loader;
import app.engine.core.HideBlocks;

import com.evrivo.core.Dictionary;
import com.torvibex.dictionary.SettingsHideBlocksControlFragment;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The hide-blocks settings page over the sample article: a check box per kind of part the articles
 * of the sample's list have, checked while the kind is shown. The article as the reader will see it
 * becomes the page's preview; the help article ("tipp") opens in the page's popup.
 */
public class HideBlocksScriptLoader implements Loader.ScriptLoader {
    /** the broadcast telling the open articles that the hide-blocks settings changed */
    public static final String ACTION_HIDE_SETTINGS = "hide_settings";

    public final SettingsHideBlocksControlFragment fragment;

    public HideBlocksScriptLoader(SettingsHideBlocksControlFragment fragment) {
        this.fragment = fragment;
    }

    /** the label of a kind of part: its string "hide_block_<name>", or the name */
    public String label(String name) {
        final int id = fragment.getResources().getIdentifier("hide_block_" + name, "string", fragment.requireActivity().getPackageName());
        return id != 0 ? fragment.getString(id) : name;
    }

    @Override
    public String getScript(Loader loader, ArticleContent content) {
        final String preview = content.getHtml();
        SettingsHideBlocksControlFragment.setTranslation(fragment, preview);
        if (SettingsHideBlocksControlFragment.callbackOf(fragment) != null) {
            SettingsHideBlocksControlFragment.callbackOf(fragment).showTranslation(preview);
        }
        // the kinds of parts of all the articles of the sample's list, those of the sample first
        final Set<String> names = new LinkedHashSet<>(content.blockNames);
        final Dictionary dictionary = content.dictionary;
        for (int i = 0; dictionary.getWordItem(content.item.getListIndex(), i) != null; i++) {
            final ArticleContent article = ArticleContent.load(fragment.requireActivity(), dictionary,
                    dictionary.getWordItem(content.item.getListIndex(), i));
            if (article != null) {
                names.addAll(article.blockNames);
            }
        }
        final StringBuilder form = new StringBuilder("<form class=\"hide_blocks\">");
        for (String name : names) {
            if ("header".equals(name)) {
                continue;
            }
            final String id = TextUtils.htmlEncode(name);
            form.append("<label><input type=\"checkbox\" id=\"").append(id).append('"')
                    .append(HideBlocks.isChosen(name) ? "" : " checked")
                    .append(" onchange=\"hbs.changed(this.id,this.checked)\"/>")
                    .append(TextUtils.htmlEncode(label(name))).append("</label><br/>");
        }
        return form.append("<input type=\"button\" value=\"OK\" onclick=\"hbs.done()\"/></form>").toString();
    }

    @Override
    public void onPopupLoaded(String title, String html) {
        SettingsHideBlocksControlFragment.setTranslating(fragment, false);
        SettingsHideBlocksControlFragment.showPopup(fragment, html);
    }
}
