/*
 * Builds the non-cancellable result dialog for one round from the win or lose layout. It records
 * the outcome by appending to the caller's correct-flags list, so each construction adds exactly
 * one entry. The lose layout also shows the answer and a favourites icon whose first image
 * reflects whether the answer is already a favourite. The new-game button gets a NewGameListener
 * carrying the round data, the launch type and a derived randomStrength, so the next round starts
 * from the same lists this dialog has just updated.
 */
package app.wordgame.ui;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.catalog.FontManager;
import app.dictionary.DialogLauncher;
import app.storage.FavouritesManager;

import com.torvibex.dictionary.LaunchApplication;
import com.evrivo.core.Dictionary;
import com.evrivo.core.WordItem;
import com.evrivo.wrappers.engine.JNIEngine;

import java.util.ArrayList;

import org.torrinex.dictionaries.R;

// Shows the win or loss banner for a single round and offers the new-game action.
public class OutcomeDialog extends Dialog {
    /**
     * correctFlags is changed here, so callers must pass the list they keep for the session.
     * questionIndexes may be null, as the hangman path passes, because this constructor only
     * forwards it.
     */
    public OutcomeDialog(Activity activity,
                         String answer,
                         Boolean won,
                         int launchType,
                         int questionNumber,
                         ArrayList<String> answers,
                         ArrayList<Boolean> correctFlags,
                         ArrayList<Integer> questionIndexes) {
        super(activity, R.style.ContainerDialogTransparentTheme);
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        FavouritesManager favouritesManager =
                new FavouritesManager(activity.getApplicationContext());
        // Opened for the favourites check in the lose branch and closed once the views are built;
        // the win branch does not query it.
        favouritesManager.open();
        DialogLauncher dialogLauncher = LaunchApplication.instance.getDialogLauncher();

        new JNIEngine();
        // Launch types 0 and 1 give 10 and anything else gives 0: the word quiz passes 0 and gets
        // 10, while hangman passes 2 and gets 0.
        int randomStrength = (launchType == 0 || launchType == 1) ? 10 : 0;
        LayoutInflater inflater = LayoutInflater.from(activity);
        View dialogView;
        if (won) {
            // The flag is appended before any view work, so ResultsDialog later counts this round.
            correctFlags.add(true);
            dialogView = inflater.inflate(R.layout.dialog_win, null);
        } else {
            correctFlags.add(false);
            dialogView = inflater.inflate(R.layout.dialog_lose, null);
            // Two FontManager classes are involved: the common one supplies the typeface, and the
            // catalog one's applier sets it on the answer view.
            TextView answerView = (TextView) dialogView.findViewById(R.id.answer);
            FontManager.TypefaceApplier.applyTypeface(answerView,
                    app.common.util.FontManager.getTypeface(activity, true, false));
            answerView.setText(answer);
            Dictionary dictionary = LaunchApplication.instance.getDialogLauncher().getDictionary();
            dictionary.selectWordList(0);
            // The exact answer text is looked up in word list 0. If the favourites store does not
            // contain it the icon offers adding, otherwise removing.
            WordItem wordItem = dictionary.findWord(answer, -1, false, false);
            ImageView favouritesIcon = (ImageView) dialogView
                    .findViewById(R.id.icon_favourites);
            if (!favouritesManager.contains(wordItem)) {
                favouritesIcon.setBackgroundResource(R.drawable.add_to_fav);
            } else {
                favouritesIcon.setBackgroundResource(R.drawable.remove_from_fav);
            }
            // The listener shares this manager instead of creating its own, and opens it on each tap.
            favouritesIcon.setOnClickListener(new LoseFavouriteListener(this,
                    favouritesManager, answer, activity, dialogLauncher));
        }
        favouritesManager.close();
        // Content is set after the branch, so the new-game button is found in whichever layout was
        // inflated; both layouts must contain R.id.new_game.
        setContentView(dialogView,
                new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
        dialogView.findViewById(R.id.new_game).setOnClickListener(
                new NewGameListener(this,
                        questionNumber,
                        answers,
                        answer,
                        randomStrength,
                        launchType,
                        activity,
                        correctFlags,
                        questionIndexes));
    }
}
