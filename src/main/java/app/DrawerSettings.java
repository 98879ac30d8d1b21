package app;

import android.view.View;

import app.selection.NavHelper;
import app.catalog.DictionaryDrawerItems;

import com.torvibex.MainNavDrawerActivity;

/**
 * The drawer is not navigable here, but it still supplies a DictionaryDrawerItems as its drawer view.
 */
public class DrawerSettings extends AppSettings {
	@Override
	public boolean isNavigable() {
		return false;
	}

	@Override
	public NavHelper createNavHelper(MainNavDrawerActivity activity, View rootView) {
		return new DictionaryDrawerItems(activity, rootView);
	}

	@Override
    public boolean isDividerVisible () {
		return true;
	}
}
