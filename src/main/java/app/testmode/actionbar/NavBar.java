/*
 * Base for action-bar navigation bars. Subclasses supply an inflated root that must hold back and
 * forward ImageViews, and each gets a click listener that forwards to the NavListener. setNavState
 * sets their visibility and enabled state.
 */
package app.testmode.actionbar;

import android.view.View;
import android.widget.ImageView;

import app.AppSettings;

import com.torvibex.ActionBarActivity;

import org.torrinex.dictionaries.R;

public abstract class NavBar {

    public final ActionBarActivity activity;

    public final View root;
    public final ImageView backButton;
    public final ImageView forwardButton;

    public NavBar(ActionBarActivity activity, View root, NavListener navListener) {

        this.activity = activity;
        this.root = root;
        backButton = (ImageView) root.findViewById(R.id.back);
        backButton.setOnClickListener(new BackClickListener(this, navListener));

        forwardButton = (ImageView) root.findViewById(R.id.forward);
        forwardButton.setOnClickListener(new ForwardClickListener(this, navListener));
    }

    public void setNavState(boolean back, boolean forward) {
        // Both buttons show when either step is possible and navigation is enabled; for example,
        // back true and forward false shows both with forward disabled. Otherwise both are gone.
        if((back || forward) && AppSettings.getInstance().isNavigationEnabled(activity, false)) {
            backButton.setVisibility(View.VISIBLE);
            backButton.setEnabled(back);
            forwardButton.setVisibility(View.VISIBLE);
            forwardButton.setEnabled(forward);
        } else {
            backButton.setVisibility(View.GONE);
            forwardButton.setVisibility(View.GONE);
        }
    }

    /**
     * Marker interface with no methods; the back and forward click listeners cast it to
     * NavController.
     */
    public interface NavListener {
    }
}
