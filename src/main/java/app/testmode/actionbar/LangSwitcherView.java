/*
 * Inflates the action-bar language switcher and fills its labels from a dictionary's current
 * translation pair. updateLanguages does nothing unless the flag factory reports AB_CUSTOM_VIEW
 * and MenuHelper allows the dictionary action. Then it shows the direction view and maps the
 * source and target language ids to resource strings and display labels.
 */
package app.testmode.actionbar;

import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import app.common.util.DictionaryUtils;
import app.common.util.ResourceUtils;
import app.ui.menu.MenuHelper;
import app.dictionary.DialogLauncher;
import app.dictionary.Language;
import app.AppSettings;
import app.ui.flags.FlagDrawableFactory;
import app.translation.TranslationPair;

import com.torvibex.ActionBarActivity;
import com.evrivo.core.Dictionary;

import org.torrinex.dictionaries.R;

public class LangSwitcherView {
    public final ActionBarActivity activity;
    public final View root;
    public final TextView fromView;
    public final TextView placeholderView;
    public final TextView toView;
    public final View directionView;
    public final DialogLauncher languageSource;

    public LangSwitcherView(ActionBarActivity activity, View.OnClickListener clickListener, DialogLauncher host) {
        this.activity = activity;
        languageSource = host;
        root = LayoutInflater.from(activity).inflate(
                R.layout.actionbar_in_lang_switcher, null);
        directionView = root.findViewById(R.id.direction);
        // Taps on the direction view go to the listener passed in; the switcher itself handles no
        // clicks.
        directionView.setOnClickListener(clickListener);
        fromView = (TextView) root.findViewById(R.id.switcherLangFrom);
        placeholderView = (TextView) root.findViewById(R.id.placeholderFrom);
        toView = (TextView) root.findViewById(R.id.switcherLangTo);
    }

    public void updateLanguages(Dictionary dictionary) {
        if (!AppSettings.getInstance().getFlagDrawableFactory().createLayerDrawable().equals(FlagDrawableFactory.FlagDrawableType.AB_CUSTOM_VIEW)) {
            return;
        }
        if (!MenuHelper.isDictionaryActionAvailable(activity, dictionary, languageSource)) {
            return;
        }
        directionView.setVisibility(View.VISIBLE);
        TranslationPair direction = dictionary.getTranslationPair();
        // Language ids are byte-reversed before lookup, as the pair stores them.
        Language fromLang = Language.fromId(DictionaryUtils.reverseBytes(direction.getSourceLanguage()));
        Language toLang = Language.fromId(DictionaryUtils.reverseBytes(direction.getTargetLanguage()));
        String lang;
        // A missing resource name falls back to an empty string before it is turned into a label.
        lang = ResourceUtils.getStringOrDefault(fromLang.resourceName, "").toString();
        Pair<String, String> langPair = new Pair<>(
                lang,
                ResourceUtils.getStringOrDefault(toLang.resourceName, "").toString()
        );
        fromView.setText(AppSettings.getInstance().getLanguageLabel(langPair.first));
        // The placeholder shows the target label too, matching toView.
        placeholderView.setText(AppSettings.getInstance().getLanguageLabel(langPair.second));
        toView.setText(AppSettings.getInstance().getLanguageLabel(langPair.second));
    }
}
