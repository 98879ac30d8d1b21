package app.flashcard.ui;

import android.view.View;

import org.torrinex.dictionaries.R;

/**
 * Panel with the positive and negative answer buttons
 */
public class AnswersPanel extends PanelBase {
    /**
     * The given view must contain panel_answers; the buttons are bound inside that panel.
     */
    public AnswersPanel(View.OnClickListener listener, View view) {
        super(listener, view.findViewById(R.id.panel_answers));

        bindButtons(R.id.btn_positive_quiz, R.id.btn_negative_quiz);
    }
}
