package com.torvibex;

import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import app.AppSettings;
import app.selection.ListGroup;
import app.selection.NavHelper;

/**
 * A screen with the navigation drawer on its left. The screen inflates the drawer layout and hands
 * it to setupDrawer; the brand config creates the drawer's NavHelper.
 */
public class MainNavDrawerActivity extends ActionBarActivity implements NavHelper.ActionBarHost
{
	public NavHelper navHelper;

	public NavHelper getNavHelper()
	{
		return navHelper;
	}

	public void setupDrawer(View drawer)
	{
		navHelper = AppSettings.getInstance().createNavHelper(this, drawer);
		if (getSupportActionBar() != null)
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	/**
	 * The drawer entry that stands for this screen, or null.
	 */
	public ListGroup getSelectedItem()
	{
		return navHelper != null ? navHelper.selected : null;
	}

	@Override
	public app.selection.ActivityType getProductType()
	{
		return null;
	}

	@Override
	public void onGroupSelected(ListGroup item)
	{
	}

	public void onProductEvent(ListGroup event)
	{
	}

	/**
	 * 1: a drawer on the left only; 2: drawers on both sides.
	 */
	public int getDrawerMode()
	{
		return 1;
	}

	public void updateActionBarForDrawer()
	{
	}

	public void onDrawerOpened(View drawerView)
	{
		updateActionBarForDrawer();
	}

	public void onDrawerClosed(View drawerView)
	{
		updateActionBarForDrawer();
	}

	public DrawerLayout getDrawerLayout(int index)
	{
		return index == 0 && navHelper != null ? navHelper.drawerLayout : null;
	}

	public View getDrawerView(int index)
	{
		return index == 0 && navHelper != null ? navHelper.listView : null;
	}

	public boolean isDrawerOpen()
	{
		return navHelper != null && navHelper.isDrawerOpen();
	}

	/**
	 * Called once the screen's content is in place: the drawer marks this screen's entry.
	 */
	public void onContentCreated()
	{
		if (navHelper != null)
			navHelper.refresh();
	}

	/**
	 * The drawer names the product open now, also one opened from another screen meanwhile.
	 */
	@Override
	public void onResume()
	{
		super.onResume();
		if (navHelper != null)
			navHelper.refresh();
	}

	/**
	 * The screen's own menu items; false for an item it doesn't handle.
	 */
	public boolean handleMenuItem(MenuItem item)
	{
		return false;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		if (item.getItemId() == android.R.id.home && navHelper != null && navHelper.drawerLayout != null)
		{
			if (isDrawerOpen())
				navHelper.drawerLayout.closeDrawer(Gravity.START);
			else
				navHelper.drawerLayout.openDrawer(Gravity.START);
			updateActionBarForDrawer();
			return true;
		}
		return handleMenuItem(item) || super.onOptionsItemSelected(item);
	}

	/**
	 * Back closes an open drawer before anything else sees the key.
	 */
	public boolean preKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK && isDrawerOpen())
		{
			navHelper.drawerLayout.closeDrawer(Gravity.START);
			return true;
		}
		return false;
	}

	public boolean postKeyDown(int keyCode, KeyEvent event)
	{
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		return preKeyDown(keyCode, event) || postKeyDown(keyCode, event);
	}
}
