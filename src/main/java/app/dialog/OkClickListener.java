package app.dialog;

import android.view.View;

/**
 * The OK button of the manage dialog: closes it and refreshes what shows the bases.
 */
public class OkClickListener implements View.OnClickListener {

    public final ManageDialog dialog;
    public final Runnable refresh;

    public OkClickListener(ManageDialog dialog, Runnable refresh) {
        this.dialog = dialog;
        this.refresh = refresh;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        refresh.run();
    }
}
