/*
 * Drives the word-list screen under Robolectric. openWords builds WordsActivity with a product id,
 * takes it to resumed and drains the main looper. type replaces the input text and moves the
 * looper clock past the search delay, so the delayed search has run before any assertion.
 * checkedWord reads the row at the selection helper's checked position. Each test sets a search
 * mode first, then types and checks the adapter, the checked row, view visibility or the intents
 * the activity started.
 */
package app.dictionary.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import app.dictionary.Language;
import app.dictionary.adapter.DictionaryItemAdapter;
import app.dictionary.adapter.SearchResultsAdapter;
import app.search.input.VoiceInputHandler;
import app.search.mode.SearchMode;

import com.evrivo.core.WordItem;
import com.torvibex.dictionary.WordsActivity;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLooper;
import org.torrinex.dictionaries.R;

/**
 * The word list of the English-German sample product: searching as the user types (word forms
 * reach their base form), full-text search, the direction switch, the empty field, voice input,
 * and the list left underneath another product.
 */
@RunWith(RobolectricTestRunner.class)
public class WordsFragmentTest {

    /** the English-German product's word list, as the catalog opens it */
    public static WordsActivity openWords() {
        // Only the activity is returned and its controller is dropped, so tests that pause, stop
        // or resume the screen use the overload instead.
        return openWords("EnDe").get();
    }

    /** a product's word list, as the catalog opens it, with the controller of its lifecycle */
    static ActivityController<WordsActivity> openWords(String product) {
        // The product id reaches the screen only through the launch_state_product extra; with
        // "EnDe" the tests expect the English–German dictionary.
        final Intent intent = new Intent(RuntimeEnvironment.getApplication(), WordsActivity.class)
                .putExtra("launch_state_product", product);
        // setup() runs create, start, resume and makes the window visible, so the fragment and its
        // views exist when this returns.
        final ActivityController<WordsActivity> controller = Robolectric.buildActivity(WordsActivity.class, intent).setup();
        // Work the activity posted while starting up runs here, before any test touches the
        // fragment.
        ShadowLooper.idleMainLooper();
        return controller;
    }

    /**
     * setText replaces the whole field, so each call is a fresh query rather than extra
     * keystrokes. The clock moves SEARCH_DELAY plus 100 ms, and the margin lets a search scheduled
     * just after the text change still fire.
     */
    static void type(WordsFragment fragment, String text) {
        fragment.inputField.setText(text);
        // list-building searches run once the typing pauses
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(WordsFragment.SEARCH_DELAY + 100));
    }

    /**
     * This assumes a row is checked. After the field is cleared, the checked position is -1, as
     * the clearing test shows.
     */
    static WordItem checkedWord(WordsFragment fragment) {
        return (WordItem) fragment.selectionHelper.getItemAt(fragment.selectionHelper.getCheckedPosition());
    }

    @Test
    public void typingAPrefixGoesToTheMatchingHeadword() {
        final WordsActivity activity = openWords();
        final WordsFragment fragment = activity.wordsFragment;
        // Every test sets its mode explicitly rather than relying on the fragment's default.
        fragment.setSearchMode(SearchMode.HEADWORD);
        type(fragment, "hou");
        assertEquals("house", checkedWord(fragment).getWord());
        // the keyboard's action key opens the word
        fragment.inputField.onEditorAction(fragment.inputField.getImeOptions() & EditorInfo.IME_MASK_ACTION);
        // getNextStartedActivity pops the intent. The article receives the chosen word as the
        // serializable "item" extra.
        final Intent article = shadowOf(activity).getNextStartedActivity();
        assertNotNull(article);
        assertEquals("house", ((WordItem) article.getSerializableExtra("item")).getWord());
        // "ca" replaces "hou" rather than extending it. The first match, car, is checked, and cat
        // follows in the next row.
        type(fragment, "ca");
        assertEquals("car", checkedWord(fragment).getWord());
        assertEquals("cat", ((WordItem) fragment.selectionHelper.getItemAt(fragment.selectionHelper.getCheckedPosition() + 1)).getWord());
        // a word form goes to its base form's headword
        type(fragment, "went");
        assertEquals("go", checkedWord(fragment).getWord());
        // An inflected plural also lands on its base headword, just as the irregular "went"
        // reached "go".
        type(fragment, "houses");
        assertEquals("house", checkedWord(fragment).getWord());
    }

    @Test
    public void fullTextSearchFindsAWordOnlyInArticles() {
        final WordsFragment fragment = openWords().wordsFragment;
        fragment.setSearchMode(SearchMode.FULLTEXT);
        type(fragment, "windowsill");
        // In full-text mode the fragment swaps its list adapter for a SearchResultsAdapter.
        // Exactly one hit shows that the word appears in cat's article only.
        final DictionaryItemAdapter adapter = fragment.getWordListAdapter();
        assertTrue(adapter instanceof SearchResultsAdapter);
        assertEquals(1, adapter.getCount());
        assertEquals("cat", adapter.getWordItem(0).getWord());
    }

    @Test
    public void anagramLettersTypedOneByOneFindTheWordOfTheirLanguage() {
        final WordsFragment fragment = openWords().wordsFragment;
        fragment.setSearchMode(SearchMode.ANAGRAM);
        // The five calls type "e", "es", "esu", "esuo" and "esuoh". Each one waits out the search
        // delay, so every partial anagram search finishes in turn.
        for (int i = 1; i <= "esuoh".length(); i++)
            type(fragment, "esuoh".substring(0, i));
        // Anagram search must not switch the dictionary's direction on its own; the source stays
        // English.
        assertEquals(Language.English, fragment.getDictionary().getSourceLanguage());
        assertEquals("house", fragment.getWordListAdapter().getWordItem(0).getWord());
    }

    @Test
    public void directionSwitchSearchesTheOtherDictionary() {
        final WordsActivity activity = openWords();
        final WordsFragment fragment = activity.wordsFragment;
        fragment.setSearchMode(SearchMode.HEADWORD);
        assertEquals(Language.English, fragment.getDictionary().getSourceLanguage());
        // The direction menu item turns the same product's dictionary around, and the action bar
        // subtitle follows with an en dash between the languages.
        activity.handleMenuItem(new RoboMenuItem(R.id.direction));
        assertEquals(Language.German, fragment.getDictionary().getSourceLanguage());
        assertEquals("German – English", activity.getSupportActionBar().getSubtitle());
        type(fragment, "Katz");
        assertEquals("Katze", checkedWord(fragment).getWord());
        // The secondary text of a German headword holds its English translation.
        assertEquals("cat", checkedWord(fragment).getSecondaryText());
        type(fragment, "Häuser");
        assertEquals("Haus", checkedWord(fragment).getWord());
    }

    @Test
    public void aListLeftUnderneathAnotherProductStillShowsItsWords() {
        final ActivityController<WordsActivity> german = openWords("EnDe");
        // The German list is stopped, not destroyed, while a second product's list is opened and
        // destroyed on top of it.
        german.pause().stop();
        final ActivityController<WordsActivity> french = openWords("EnFr");
        assertEquals("English – French", french.get().wordsFragment.getDictionary().getTranslationPair().name);
        french.pause().stop().destroy();
        // Restart, start and resume form the path Android takes when the screen underneath comes
        // back. Idling afterwards lets work posted on return run.
        german.restart().start().resume();
        ShadowLooper.idleMainLooper();

        final WordsFragment fragment = german.get().wordsFragment;
        fragment.setSearchMode(SearchMode.HEADWORD);
        type(fragment, "fl");
        assertEquals("flower", checkedWord(fragment).getWord());
        // The French screen opened in between must not leave its dictionary behind on the German
        // screen.
        assertEquals("English – German", fragment.getDictionary().getTranslationPair().name);
    }

    @Test
    public void clearingTheFieldShowsTheWholeListFromItsStart() {
        final WordsFragment fragment = openWords().wordsFragment;
        fragment.setSearchMode(SearchMode.FULLTEXT);
        type(fragment, "windowsill");
        fragment.clearButton.performClick();
        // The clear button's effect is posted, so the looper is drained before the views are
        // checked.
        ShadowLooper.idleMainLooper();
        assertEquals("", fragment.inputField.getText().toString());
        assertEquals(View.GONE, fragment.clearButton.getVisibility());
        assertEquals(View.GONE, fragment.emptyView.getVisibility());
        final DictionaryItemAdapter adapter = fragment.getWordListAdapter();
        // An empty field lists every word of the dictionary from "apple" onwards, and no row is
        // checked (-1).
        assertEquals(fragment.getDictionary().getWordCount(), adapter.getCount());
        assertEquals("apple", adapter.getWordItem(0).getWord());
        assertEquals(-1, fragment.selectionHelper.getCheckedPosition());
    }

    @Test
    public void aSearchThatFindsNothingSaysSo() {
        final WordsFragment fragment = openWords().wordsFragment;
        fragment.setSearchMode(SearchMode.FULLTEXT);
        type(fragment, "xylophone");
        // With no hits, the empty view is shown and the list view itself is hidden.
        assertEquals(View.VISIBLE, fragment.emptyView.getVisibility());
        assertEquals(View.GONE, fragment.selectionHelper.view.getVisibility());
    }

    @Test
    public void spokenWordGoesIntoTheSearchField() {
        final ActivityController<WordsActivity> controller = openWords("EnDe");
        final WordsActivity activity = controller.get();
        final WordsFragment fragment = activity.wordsFragment;
        fragment.setSearchMode(SearchMode.HEADWORD);
        // the platform's recogniser, and the answer it gives
        final ResolveInfo recogniser = new ResolveInfo();
        recogniser.activityInfo = new android.content.pm.ActivityInfo();
        recogniser.activityInfo.packageName = "com.example.speech";
        recogniser.activityInfo.name = "Recognizer";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), recogniser);
        VoiceInputHandler.queryRecognizerLanguages(activity);
        // perform starts the recogniser for result. The intent checked next is the one the handler
        // launched.
        new VoiceInputHandler(activity, activity.product).perform(fragment);

        final Intent started = shadowOf(activity).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, started.getAction());
        final ArrayList<String> heard = new ArrayList<>();
        heard.add("garden");
        // delivered as Android delivers it: the list pauses for the recogniser, then gets the result and resumes
        controller.pause();
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK, new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, heard));
        controller.resume();
        // The delivered result is handled through posted work, which runs here. The spoken word
        // becomes the field's text and drives the headword search.
        ShadowLooper.idleMainLooper();
        assertEquals("garden", fragment.inputField.getText().toString());
        assertEquals("garden", checkedWord(fragment).getWord());
    }
}
