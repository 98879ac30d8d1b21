/*
 * Nav bar built from the actionbar_in_history layout, inflated with no parent; NavBar then finds
 * its back and forward buttons and attaches their click listeners.
 */
package app.testmode.actionbar;

import android.view.LayoutInflater;

import com.torvibex.ActionBarActivity;

import org.torrinex.dictionaries.R;

public class HistoryActionBar extends NavBar {
    public HistoryActionBar(ActionBarActivity activity, NavListener navListener) {
        super(activity, LayoutInflater.from(activity).inflate(
                R.layout.actionbar_in_history, null), navListener);
    }
}
