/*
 * Keeps a drawer's expandable list in step with the drawer. The list is filled through
 * WordsFragment.populateExpandableList when this listener is built and again each time the drawer
 * opens, from the stored groups, adapter and children and a SidebarRefreshListener created here.
 * Opening also hides the keyboard and refreshes the owner activity's options menu. Closing
 * dismisses the mode-info popup if it is showing, then notifies the activity.
 */
package app.dictionary.ui;

import android.view.View;
import android.widget.ExpandableListView;

import androidx.drawerlayout.widget.DrawerLayout;

import java.util.Collection;
import java.util.LinkedList;

import app.catalog2.Product;

/**
 *  Listens to drawer updates.
 */
public class SidebarDrawerListener extends DrawerLayout.SimpleDrawerListener
{
    public final WordsFragment owner;

    public final DrawerLayout drawer;
    public final View listView;
    public final LinkedList groups;
    public final Product adapter;
    public final Collection children;

    public final WordsFragment.TramPopup.ModeListAdapter.ModeListListener listener;

    /**
     * Not assigned in this class; onDrawerClosed dismisses it only when it is non-null and
     * showing.
     */
    public WordsFragment.TramPopup.ModeInfoPopup popup;

    public SidebarDrawerListener(WordsFragment owner, DrawerLayout drawer, View listView, LinkedList groups, Product adapter, Collection children)
    {
        this.owner = owner;

        this.drawer = drawer;
        this.listView = listView;
        this.groups = groups;
        this.adapter = adapter;
        this.children = children;

        // The listener must be created before refreshList runs, because refreshList passes it to
        // the list.
        this.listener = new SidebarRefreshListener(this);

        refreshList();
    }

    public final void refreshList()
    {
        WordsFragment.populateExpandableList(owner, (ExpandableListView)listView, groups, adapter, children, listener);
    }

    // Drawer opened
    @Override
    public void onDrawerOpened(View drawerView)
    {
        refreshList();

        // The keyboard is hidden from the list view's window after the list is refilled.
        app.common.util.AppUtils.hideKeyboard(listView);

        owner.activity.supportInvalidateOptionsMenu();
        owner.activity.onDrawerOpened(drawerView);
    }

    // Drawer closed
    @Override
    public void onDrawerClosed(View drawerView)
    {
        if (popup != null && popup.isShowing())
            popup.dismiss();

        owner.activity.onDrawerClosed(drawerView);

        // The options menu is not invalidated once the activity is finishing.
        if (!owner.activity.isFinishing())
            owner.activity.supportInvalidateOptionsMenu();
    }
}
