/*
 * TextDialog that shows the flashcard hint text from AppSettings and opens the flashcard screen
 * from the neutral button.
 */
package app.flashcard.ui;

import android.view.View;
import android.widget.TextView;

import app.AppSettings;
import app.catalog.AppUtils;
import app.dialog.TextDialog;
import app.selection.ActivityType;

/**
 * Shows dialog with flashcard hint text.
 */
public class FlashcardHintDialog extends TextDialog {

    @Override
    public void showHtmlText(TextView textView) {
        textView.setVisibility(View.VISIBLE);
        textView.setText(AppSettings.getInstance().getFlashcardHintText(getActivity()));
    }

    @Override
    public void onButtonPressed(int whichButton) {
        // -3 is DialogInterface.BUTTON_NEUTRAL; other buttons do nothing here.
        if (whichButton == -3) {
            AppUtils.openScreen(null, getActivity(), ActivityType.FLASHCARD, true);
        }
    }
}
