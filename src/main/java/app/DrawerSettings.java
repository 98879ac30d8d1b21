package app;

import android.view.View;

import app.selection.NavHelper;
import app.dict.config.drawer.DrawerNavHelper;

import com.torvibex.MainNavDrawerActivity;

/**
 * The drawer is not navigable here, but it still supplies a DrawerNavHelper as its drawer view.
 */
public class DrawerSettings extends AppSettings {
	@Override
	public boolean isNavigable() {
		return false;
	}

	@Override
	public NavHelper createDrawerView(MainNavDrawerActivity activity, View rootView) {
		return new DrawerNavHelper(activity, rootView);
	}

	@Override
    public boolean isDividerVisible () {
		return true;
	}
}
