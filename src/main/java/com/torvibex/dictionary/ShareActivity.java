package com.torvibex.dictionary;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import app.AppSettings;
import app.catalog2.Product;
import app.catalog2.ProductCatalog;
import app.core.text.WordEntry;
import app.dictionary.DialogLauncher;
import app.dictionary.DictionaryLoader;
import app.dictionary.ui.ShareWordsFragment;
import app.dictionary.ui.TranslationFragment2;
import app.navigation.NavigationTarget;
import app.selection.NavHelper;

import com.torvibex.ActionBarActivity;
import com.torvibex.container.Utils;
import com.evrivo.core.Dictionary;
import com.evrivo.core.WordItem;

import java.util.LinkedList;

import org.torrinex.dictionaries.R;

/**
 * Looks up a text another app (or the clipboard button) shares: the text shows with the words the
 * dictionary holds marked, and the article of the marked word chosen shows below it.
 */
public class ShareActivity extends ActionBarActivity {

    public String text;
    public LinkedList<WordEntry> words;
    public Dictionary dictionary;
    public ShareWordsFragment wordsFragment;
    public TranslationFragment2 translationFragment;

    /**
     * The dictionary the share screen looks words up in; that of the session for other screens.
     */
    public static Dictionary getDictionary(ActionBarActivity activity) {
        if (activity instanceof ShareActivity && ((ShareActivity) activity).dictionary != null) {
            return ((ShareActivity) activity).dictionary;
        }
        return LaunchApplication.instance.getDialogLauncher().getDictionary();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isFinishing()) {
            return;
        }
        final Intent intent = getIntent();
        // the product asked for, else the current one, else (on a fresh start) the catalog's first
        final String productId = intent.getStringExtra("PRODUCT_ID");
        Product product = productId != null ? ProductCatalog.getInstance().findProduct(productId) : null;
        if (product == null) {
            product = LaunchApplication.getCurrentProduct();
        }
        if (product == null && !ProductCatalog.getInstance().getProductList().isEmpty()) {
            product = ProductCatalog.getInstance().getProductList().get(0);
        }
        if (product != null && product != LaunchApplication.getCurrentProduct()) {
            LaunchApplication.instance.openProduct(product, LaunchApplication.LaunchMode.FULL, null, false);
        }
        final DialogLauncher session = ((LaunchApplication) getApplication()).getDialogLauncher();
        if (!session.isLoaded() && session.load(false) != DictionaryLoader.LoadResult.ERROR_NO) {
            finish();
            return;
        }
        dictionary = session.getDictionary();

        final CharSequence shared = intent.getCharSequenceExtra(Intent.EXTRA_TEXT);
        text = shared != null ? shared.toString().trim() : "";
        words = findWords(dictionary, text);

        setContentView(R.layout.share_activity);
        final FragmentManager fm = getSupportFragmentManager();
        wordsFragment = (ShareWordsFragment) fm.findFragmentByTag("share_words");
        translationFragment = (TranslationFragment2) fm.findFragmentByTag("share_translation");
        if (wordsFragment == null) {
            wordsFragment = new ShareWordsFragment();
            translationFragment = new TranslationFragment2();
            fm.beginTransaction()
                    .add(R.id.share_words_fragment, wordsFragment, "share_words")
                    .add(R.id.translation_fragment, translationFragment, "share_translation")
                    .commitNow();
        }
        wordsFragment.text = text;
        wordsFragment.words = words;
        AppSettings.getInstance().shareWord(this, dictionary, translationFragment);
    }

    /**
     * The words of the text (runs of letters, with inner apostrophes and hyphens), in text order,
     * each with the headwords of the dictionary spelt like it.
     */
    public static LinkedList<WordEntry> findWords(Dictionary dictionary, String text) {
        final LinkedList<WordEntry> entries = new LinkedList<WordEntry>();
        int i = 0;
        final int n = text.length();
        while (i < n) {
            while (i < n && !Character.isLetter(text.charAt(i))) {
                i++;
            }
            int end = i;
            while (end < n && (Character.isLetter(text.charAt(end))
                    || ((text.charAt(end) == '\'' || text.charAt(end) == '-') && end + 1 < n && Character.isLetter(text.charAt(end + 1))))) {
                end++;
            }
            if (end > i) {
                final String word = text.substring(i, end);
                entries.add(new WordEntry(word, lookUp(dictionary, word)));
            }
            i = end;
        }
        return entries;
    }

    /** the headwords spelt as the word, ignoring case; the nearest one only when it is the word */
    public static LinkedList<WordItem> lookUp(Dictionary dictionary, String word) {
        final LinkedList<WordItem> items = new LinkedList<WordItem>();
        if (dictionary == null) {
            return items;
        }
        final int count = dictionary.getWordCount();
        for (int index = dictionary.findWord(word); index >= 0 && index < count; index++) {
            final WordItem item = dictionary.getWordItem(null, index, false, false);
            if (item == null || !word.equalsIgnoreCase(item.getWord())) {
                break;
            }
            items.add(item);
        }
        return items;
    }

    /** true when the text holds no word the dictionary knows */
    public boolean isEmptyShare() {
        if (words != null) {
            for (WordEntry entry : words) {
                if (!entry.items.isEmpty()) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * The article of the chosen word shows below the text: of its only entry, or the list of its
     * entries. With sync the text was tapped, and the article scrolls back to its top.
     */
    public void showEntry(WordEntry entry, boolean sync) {
        if (translationFragment == null || entry.items.isEmpty()) {
            return;
        }
        findViewById(R.id.share_empty).setVisibility(View.GONE);
        findViewById(R.id.translation_fragment).setVisibility(View.VISIBLE);
        final Bundle args = entry.items.size() == 1
                ? Utils.createItemBundle(entry.items.getFirst())
                : Utils.createItemsBundle(entry.items);
        translationFragment.applyArgs(args);
    }

    /** no word of the text is in the dictionary: the screen says so in place of an article */
    public void showNoWords() {
        final TextView empty = (TextView) findViewById(R.id.share_empty);
        empty.setText(TextUtils.isEmpty(text) ? getString(R.string.share_empty_text) : getString(R.string.share_no_words));
        empty.setVisibility(View.VISIBLE);
        findViewById(R.id.translation_fragment).setVisibility(View.GONE);
        supportInvalidateOptionsMenu();
    }

    /**
     * A link of the article leads into a word list: the word list screen of the product opens on
     * it, in place of this screen.
     */
    public void openLink(NavigationTarget target) {
        NavHelper.NavigationEvents.schedule(NavHelper.NavigationEvents.OPEN_PATH, target);
        final Product product = LaunchApplication.getCurrentProduct();
        startActivity(new Intent(this, WordsActivity.class)
                .putExtra("launch_state_product", product != null ? product.productId : null)
                .putExtra("dont_reopen_engine", true));
        finish();
    }

    @Override
    public ActionBarActivity.ActivityType getActivityType() {
        return ActionBarActivity.ActivityType.SHARE;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (translationFragment != null) {
            translationFragment.onActivityResult(this, requestCode, resultCode, data);
        }
    }

    /**
     * Sets the action bar back after the article's full-width find-in-page bar closed: the share
     * screen's own title and home icon (as the article screen does in setupActionBar).
     */
    public void setupActionBar() {
        if (getSupportActionBar() == null) {
            return;
        }
        if (!AppSettings.getInstance().hasCustomActionBar(this)) {
            getSupportActionBar().setIcon(AppSettings.getInstance().getActionBarBackground(getResources(), getPackageName()));
        }
        AppSettings.getInstance().shareWord(this, dictionary, translationFragment);
    }
}
