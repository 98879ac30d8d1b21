package app.dialog;

import android.view.View;

/**
 * The progress cover of the manage dialog: it takes the clicks meant for the rows beneath while
 * a base is being moved or deleted.
 */
public class ProgressClickListener implements View.OnClickListener {

    public final ManageDialog dialog;

    public ProgressClickListener(ManageDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
    }
}
