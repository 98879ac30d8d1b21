package app.flashcard.ui;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A panel of the quiz's buttons: its view and the buttons bound in it, which tell the listener of
 * a tap.
 */
public class PanelBase {

    public final View.OnClickListener listener;
    public final View panelView;
    public final List<View> buttons = new ArrayList<>();

    public PanelBase(View.OnClickListener listener, View panelView) {
        this.listener = listener;
        this.panelView = panelView;
    }

    public final void bindButtons(int... ids) {
        for (int id : ids) {
            final View button = panelView.findViewById(id);
            button.setOnClickListener(listener);
            buttons.add(button);
        }
    }

    public final void setButtonsEnabled(boolean enabled) {
        for (View button : buttons) {
            button.setEnabled(enabled);
        }
    }
}
