/*
 * Click handler that closes the demo dialog it was built with whenever the clicked view is tapped.
 */
package app.catalog;

import android.view.View;

public class DismissClickListener implements View.OnClickListener {

    public final AppUtils.DemoDialog dialog;

    public DismissClickListener(AppUtils.DemoDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
