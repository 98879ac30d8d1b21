package app.testmode.actionbar;

import android.view.View;

public class ForwardClickListener implements View.OnClickListener {

    public final NavBar.NavListener navCallback;

    public ForwardClickListener(NavBar navBar, final NavBar.NavListener callback) {
        navCallback = callback;
    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored while setUnclickable has made the button unclickable. The callback
        // must be a NavController, and nothing happens without a current page.
        if(!v.isClickable()) {
            return;
        }
        NavController controller = (NavController) navCallback;

        if (controller.host.getPresenter() != null) {
            controller.host.getPresenter().goForward();
        }
    }
}
