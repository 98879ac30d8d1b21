package app.flashcard.ui;

import android.view.View;

/**
 * A tap on a button of the quiz's panels: the panels take no further tap until they are shown
 * again, and the quiz hears of the button.
 */
public class QuizPanelsClickListener implements View.OnClickListener {

    public final QuizPanels panels;
    public final View.OnClickListener listener;

    public QuizPanelsClickListener(QuizPanels panels, View.OnClickListener listener) {
        this.panels = panels;
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        panels.setPanelsEnabled(false);
        listener.onClick(v);
    }
}
