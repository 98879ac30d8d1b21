/*
 * Click handler for the favourites icon in the loss dialog. It looks up the missed word in word
 * list 0 of the shared dictionary and asks the favourites manager whether the word is present. It
 * then either adds the word to the configured favourites folder or removes it, swaps the icon and
 * shows the matching toast. The manager is opened at the start of every click and closed at the
 * end.
 */
package app.wordgame.ui;

import android.app.Activity;
import android.view.View;

import app.catalog.AppUtils;
import app.spelling.ResultsFragment.ActionType;
import app.dictionary.DialogLauncher;
import app.storage.FavouritesManager;
import app.AppSettings;

import com.torvibex.container.Utils;
import com.torvibex.dictionary.LaunchApplication;
import com.evrivo.core.Dictionary;
import com.evrivo.core.WordItem;
import com.evrivo.wrappers.engine.JNIEngine;

import org.torrinex.dictionaries.R;

// Toggles the favourites state of the missed answer from inside the loss dialog.
public class LoseFavouriteListener implements View.OnClickListener {
    public final FavouritesManager favouritesManager;
    /**
     * The round's answer, looked up by its exact text on each click.
     */
    public final String word;
    public final Activity activity;
    public final DialogLauncher dialogLauncher;

    /**
     * The dialog argument is accepted but not stored.
     */
    public LoseFavouriteListener(OutcomeDialog dialog,
                                 FavouritesManager favouritesManager,
                                 String word,
                                 Activity activity,
                                 DialogLauncher dialogLauncher) {
        this.favouritesManager = favouritesManager;
        this.word = word;
        this.activity = activity;
        this.dialogLauncher = dialogLauncher;
    }

    @Override
    public void onClick(View view) {
        new JNIEngine();
        favouritesManager.open();
        Dictionary dictionary = LaunchApplication.instance.getDialogLauncher().getDictionary();
        // Word list 0 is selected before every lookup, so the favourites state always refers to
        // that list, matching the lookup OutcomeDialog used to choose the initial icon.
        dictionary.selectWordList(0);
        WordItem wordItem = dictionary.findWord(word, -1, false, false);
        boolean isFavourite = favouritesManager.contains(wordItem);
        // An exception from adding or removing is printed and swallowed. The icon and toast change
        // only when the operation returns normally, and the manager is closed either way.
        try {
            if (!isFavourite) {
                AppUtils.addFavourite(activity, favouritesManager,
                        dialogLauncher.getFavouriteItem(wordItem),
                        AppSettings.getInstance().getFavouritesFolder());
                view.setBackgroundResource(R.drawable.remove_from_fav);
                // The boolean passed to showFavoriteToast is true after an add and false after a
                // removal.
                Utils.showFavoriteToast(activity, true, ActionType.FAVOURITES);
            } else {
                favouritesManager.remove(dialogLauncher.getFavouriteItem(wordItem));
                view.setBackgroundResource(R.drawable.add_to_fav);
                Utils.showFavoriteToast(activity, false, ActionType.FAVOURITES);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        favouritesManager.close();
    }
}
