/*
 * Binds the turn-card button in panel_turn_card to the listener and, when that view is a Button,
 * lets AppSettings set its text.
 */
package app.flashcard.ui;

import android.view.View;
import android.widget.Button;

import app.AppSettings;

import org.torrinex.dictionaries.R;

/**
 * Panel with the only button "turn_card"
 */
public class TurnCardPanel extends PanelBase {
    public TurnCardPanel(View.OnClickListener listener, View view) {
        super(listener, view.findViewById(R.id.panel_turn_card));
        bindButtons(R.id.btn_turn_card_quiz);
        View btnNext = view.findViewById(R.id.btn_turn_card_quiz);
        // A view that is not a Button keeps the text from its layout.
        if (btnNext instanceof Button) {
            AppSettings.getInstance().setTurnCardText((Button) btnNext);
        }
    }
}
