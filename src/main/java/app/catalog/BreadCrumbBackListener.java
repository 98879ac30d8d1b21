package app.catalog;

import android.view.View;

/**
 * A tap on the bread crumbs steps one folder up.
 */
public class BreadCrumbBackListener implements View.OnClickListener {
    public final WissenwertesFragment fragment;

    public BreadCrumbBackListener(WissenwertesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment.canNavigateBack()) {
            fragment.navigateBack();
        }
    }
}
