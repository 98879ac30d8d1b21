/*
 * Builds the end-of-session results dialog with one row per answer. Each row is coloured by the
 * parallel correct-flags list and has a favourites icon that shows the store's current state and
 * has its own toggle listener. Below the rows come a header counting correct answers and the
 * restart and exit controls. Row, text, icon and button sizes are computed from 90% of the screen
 * size instead of being taken from the layouts. The favourites manager is opened once for the
 * first scan and closed before any listener exists, and each row listener owns a separate manager
 * that it opens per tap. The constructor also hides the host's support action bar, so the activity
 * must be an AppCompatActivity that has one.
 */
package app.wordgame.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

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

import java.util.ArrayList;

import org.torrinex.dictionaries.R;

// Lists every word the player tried, colouring correct and incorrect guesses and exposing the favourites toggle.
public class ResultsDialog extends Dialog {

    /**
     * answers and correctFlags are read by the same index, so correctFlags needs at least
     * answers.size() entries, and the header total is correctFlags.size(). launchType is only
     * passed on to the row listeners and RestartListener.
     */
    public ResultsDialog(Activity activity,
                         ArrayList<String> answers,
                         ArrayList<Boolean> correctFlags,
                         int launchType) {
        super(activity, R.style.ContainerDialogTransparentTheme);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        ((AppCompatActivity) activity).getSupportActionBar().hide();

        // Example: a 1080x2000 display gives dialogWidth 972 and dialogHeight 1800. The width is
        // used only for the restart button.
        double screenWidth = (double) activity.getResources().getDisplayMetrics().widthPixels;
        int dialogWidth = (int) (screenWidth * 0.9);
        double screenHeight = (double) activity.getResources().getDisplayMetrics().heightPixels;
        int dialogHeight = (int) (screenHeight * 0.9);
        ArrayList<View> rowViews = new ArrayList<>();
        View dialogView = LayoutInflater.from(activity).inflate(R.layout.result_layout, null);
        // Only the height is fixed; the width wraps the content.
        setContentView(dialogView,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dialogHeight));
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(dialogView.getWindowToken(), 0);

        FavouritesManager favouritesManager =
                new FavouritesManager(activity.getApplicationContext());
        favouritesManager.open();

        Dictionary dictionary = LaunchApplication.instance.getDialogLauncher().getDictionary();
        dictionary.selectWordList(0);

        // Dialog.findViewById searches the content set above, so this lookup has to stay after
        // setContentView.
        LinearLayout resultsLayout = (LinearLayout) findViewById(R.id.listresults);
        for (int i = 0; i < answers.size(); i++) {
            View rowView = LayoutInflater.from(activity).inflate(R.layout.result_row, null);
            ((TextView) rowView.findViewById(R.id.answer)).setText(answers.get(i));
            // Dark green marks a correct answer and red a missed one.
            boolean correct = correctFlags.get(i);
            ((TextView) rowView.findViewById(R.id.answer)).setTextColor(
                    Color.parseColor(correct ? "#13541E" : "#FF0000"));
            // Each row's icon comes from looking up the exact word in word list 0, which is
            // selected once before the loop.
            WordItem wordItem = dictionary.findWord(answers.get(i), -1, false, false);
            if (!favouritesManager.contains(wordItem)) {
                rowView.findViewById(R.id.icon_favourites)
                        .setBackgroundResource(R.drawable.add_to_fav);
            } else {
                rowView.findViewById(R.id.icon_favourites)
                        .setBackgroundResource(R.drawable.remove_from_fav);
            }
            rowViews.add(rowView);
            resultsLayout.addView(rowView);
        }
        // Closed before the listeners are attached; no row listener uses this manager.
        favouritesManager.close();

        // A second loop is used because a row's layout params exist only after addView into the
        // LinearLayout, and the cast depends on that. The icon's parent must be a RelativeLayout
        // for its cast. With dialogHeight 1800, a row is 120 px high, its text is 63 px and its
        // icon is 72 px square. The dialog has not been laid out yet, so changing the params in
        // place takes effect.
        for (int i = 0; i < rowViews.size(); i++) {
            LinearLayout.LayoutParams rowParams =
                    (LinearLayout.LayoutParams) rowViews.get(i).getLayoutParams();
            rowParams.height = (int) (dialogHeight * 0.8 / 12.0);
            ((TextView) rowViews.get(i).findViewById(R.id.answer)).setTextSize(
                    TypedValue.COMPLEX_UNIT_PX, (int) (dialogHeight * 0.7 / 20.0));
            RelativeLayout.LayoutParams iconParams =
                    (RelativeLayout.LayoutParams) rowViews.get(i)
                            .findViewById(R.id.icon_favourites).getLayoutParams();
            iconParams.width = iconParams.height = (int) (dialogHeight * 0.6 / 15.0);
        }

        // With 1800 by 972, the restart button is 90 px high and 388 px wide.
        LinearLayout.LayoutParams buttonParams = (LinearLayout.LayoutParams) dialogView
                .findViewById(R.id.restart_button).getLayoutParams();
        buttonParams.height = (int) (dialogHeight * 0.75 / 15.0);
        buttonParams.width = (int) (dialogWidth * 0.4);

        // Each listener is bound to its row's answer through the shared index.
        for (int i = 0; i < rowViews.size(); i++) {
            rowViews.get(i).findViewById(R.id.icon_favourites).setOnClickListener(
                    new ResultRowFavouriteListener(activity, answers.get(i), launchType));
        }

        // Example: flags true, false, true pass 2 and 3 to the dialog_result_header format string.
        int correctCount = 0;
        for (int i = 0; i < correctFlags.size(); i++) {
            if (correctFlags.get(i)) {
                correctCount++;
            }
        }
        ((TextView) findViewById(R.id.resultview)).setText(
                activity.getResources().getString(R.string.dialog_result_header,
                        correctCount, correctFlags.size()));

        ((Button) findViewById(R.id.restart_button)).setOnClickListener(
                new RestartListener(this, activity, launchType));
        ((ImageView) dialogView.findViewById(R.id.exit)).setOnClickListener(
                new ExitListener(this, activity));
    }

    // Toggles the favourites state for a single row in the result list.
    public class ResultRowFavouriteListener implements View.OnClickListener {
        public final Activity activity;
        public final FavouritesManager favouritesManager;
        public final DialogLauncher dialogLauncher;
        public final String word;
        /**
         * Reassigned on every click, so each tap looks the word up again in the current
         * dictionary.
         */
        public Dictionary dictionary;
        public WordItem wordItem;

        /**
         * Each row listener builds its own FavouritesManager, open only while a tap is handled.
         */
        public ResultRowFavouriteListener(Activity activity, String word, int launchType) {
            this.activity = activity;
            this.favouritesManager = new FavouritesManager(activity.getApplicationContext());
            this.dialogLauncher = LaunchApplication.instance.getDialogLauncher();
            this.word = word;
            new JNIEngine();
        }

        @Override
        public void onClick(View view) {
            // Word list 0 is selected before the lookup, matching the scan that chose the row's
            // first icon.
            this.dictionary = LaunchApplication.instance.getDialogLauncher().getDictionary();
            this.dictionary.selectWordList(0);
            this.wordItem = this.dictionary.findWord(this.word, -1, false, false);
            this.favouritesManager.open();
            boolean isFavourite = this.favouritesManager.contains(this.wordItem);
            // An exception from adding or removing is printed and swallowed. The icon and toast
            // change only on success, and the manager is closed either way.
            try {
                if (!isFavourite) {
                    AppUtils.addFavourite(activity, this.favouritesManager,
                            this.dialogLauncher.getFavouriteItem(this.wordItem),
                            AppSettings.getInstance().getFavouritesFolder());
                    view.setBackgroundResource(R.drawable.remove_from_fav);
                    Utils.showFavoriteToast(activity, true, ActionType.FAVOURITES);
                } else {
                    this.favouritesManager.remove(this.dialogLauncher.getFavouriteItem(this.wordItem));
                    view.setBackgroundResource(R.drawable.add_to_fav);
                    Utils.showFavoriteToast(activity, false, ActionType.FAVOURITES);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            this.favouritesManager.close();
        }
    }
}
