/*
 * Builds a modal confirmation dialog from the exit layout. Its "no" button is wired to a UiHandler
 * that receives the dialog, and its "yes" button to an AutoCommitTask that receives both the
 * dialog and the owning activity. The back key can cancel it, but touches outside it cannot.
 */
package app.wordgame.ui;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.torrinex.dictionaries.R;

// Confirms that the player really wants to abandon the current round.
public class ExitConfirmDialog extends Dialog {
    public ExitConfirmDialog(Activity activity) {
        super(activity, R.style.ContainerDialogTheme);
        setCancelable(true);
        setCanceledOnTouchOutside(false);
        View dialogView = LayoutInflater.from(activity)
                .inflate(R.layout.dialog_exit_from_game, null);
        dialogView.findViewById(R.id.no).setOnClickListener(new UiHandler(this));
        dialogView.findViewById(R.id.yes).setOnClickListener(
                new AutoCommitTask(this, activity));
        setContentView(dialogView,
                new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Returning false stops the search UI from opening while this dialog is in front.
     */
    @Override
    public boolean onSearchRequested() {
        return false;
    }
}
