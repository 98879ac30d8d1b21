package com.torvibex.dictionary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.appcompat.app.ActionBar;

import app.dictionary.ui.TranslationFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.torrinex.dictionaries.R;

/**
 * The favourites: a word kept from its article is listed on the favourites screen (titled, with its
 * empty message hidden), and a folder made there is listed before the words.
 */
@RunWith(RobolectricTestRunner.class)
public class FavoritesActivityTest {

    @Test
    public void aKeptWordIsListedAndFoldersComeFirst() {
        final TranslationFragment fragment = TranslationActivityTest.openArticle("apple").translationFragment;
        TranslationActivityTest.page(fragment);
        // what the article menu's "add to favourites" ends in
        fragment.getCacheManager().add(fragment.getCurrentWord());

        final FavoritesActivity favourites = Robolectric.buildActivity(FavoritesActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals("apple", FavoritesActivity.getAdapter(favourites).getWordItem(0).getWord());
        assertEquals(View.GONE, favourites.findViewById(R.id.empty_container).getVisibility());
        assertEquals(favourites.getString(R.string.shdd_favorites_title), favourites.getSupportActionBar().getTitle());
        assertTrue((favourites.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_SHOW_TITLE) != 0);

        FavoritesActivity.getFavourites(favourites).addFolder(FavoritesActivity.getFolderStack(favourites).names, "Fruit");
        ShadowLooper.idleMainLooper();
        assertTrue(FavoritesActivity.getAdapter(favourites).getWordItem(0).isFolder());
        assertEquals("Fruit", FavoritesActivity.getAdapter(favourites).getWordItem(0).getWord());
        assertEquals("apple", FavoritesActivity.getAdapter(favourites).getWordItem(1).getWord());
    }
}
