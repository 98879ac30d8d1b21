/*
 * Binds btn_repeat_quiz inside panel_repeat to the listener passed in, which QuizPanels supplies.
 */
package app.flashcard.ui;

import android.view.View;

import org.torrinex.dictionaries.R;

/**
 * Panel with the only button "repeat"
 */
public class RepeatPanel extends PanelBase {
    public RepeatPanel(View.OnClickListener listener, View view) {
        super(listener, view.findViewById(R.id.panel_repeat));

        bindButtons(R.id.btn_repeat_quiz);
    }
}
