/*
 * Navigation-drawer activity that can also run as a child screen. When the launch mode for its
 * product type and class is AS_CHILD_ACTIVITY, lockDrawerIfChild replaces the drawer with an Up
 * button, locks the drawer closed and titles the bar from the selected item; otherwise the drawer
 * is set up normally. In child mode Home finishes the activity, and selecting a group keeps the
 * title in sync.
 */
package com.torvibex;

import android.view.MenuItem;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import app.AppSettings;
import app.selection.ListGroup;
import app.selection.NavHelper;

import org.torrinex.dictionaries.R;

public abstract class ChildDrawerActivity extends MainNavDrawerActivity implements NavHelper.ActionBarHost
{
    public boolean isChildMode()
    {
        // The launch mode is read again on every call, so the answer follows the current settings.
        return AppSettings.LaunchMode.AS_CHILD_ACTIVITY == AppSettings.getInstance().getLaunchMode(getProductType(), this, true, getClass());
    }

    public void updateActionBarTitle()
    {
        getSupportActionBar().setTitle(getSelectedItem().getTitle());
        // The subtitle is cleared so only the selected item's title shows.
        getSupportActionBar().setSubtitle((CharSequence) null);
    }

    @Override
    public void onGroupSelected(ListGroup item)
    {
        updateActionBarTitle();
    }

    public void lockDrawerIfChild(View drawer)
    {
        if(!isChildMode())
            setupDrawer(drawer);
        else
        {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayUseLogoEnabled(false);

            if(!AppSettings.getInstance().hidesHomeIcon(this)) {
                getSupportActionBar().setIcon(R.drawable.icon);
            }

            ((DrawerLayout)drawer).setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

            updateActionBarTitle();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Only in child mode does Home close the screen; otherwise the parent class handles it, so
        // the drawer toggle keeps working.
        if(isChildMode() && item.getItemId() == android.R.id.home)
        {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
