/*
 * Click handler that toggles a DrawerLayout: it opens the drawer holding the target view when that
 * drawer is closed, and otherwise closes the drawers.
 */
package app.dictionary.ui;

import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

public class DrawerToggleClickListener implements View.OnClickListener
{
    public final DrawerLayout drawer;
    public final View target;

    public DrawerToggleClickListener(WordsFragment owner, DrawerLayout drawer, View target)
    {
        this.drawer = drawer;
        this.target = target;
    }

    @Override
    public void onClick(View v)
    {
        // Closing uses closeDrawers, so any other open drawer closes as well, not only the target.
        if (!drawer.isDrawerOpen(target))
            drawer.openDrawer(target);
        else
            drawer.closeDrawers();
    }
}
