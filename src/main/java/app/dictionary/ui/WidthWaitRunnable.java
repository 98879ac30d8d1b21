package app.dictionary.ui;

import android.view.View;

public class WidthWaitRunnable implements Runnable {

    public final DictionaryTabsFragment.TabManager holder;

    public WidthWaitRunnable(DictionaryTabsFragment.TabManager holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        // Retry until the tab strip has been laid out, then scroll to the selected tab
        boolean tab_not_measured = holder.scrollView.getVisibility() == View.VISIBLE && holder.scrollView.getWidth() == 0;
        // A visible strip with zero width is not measured yet, so the task reposts; a hidden strip
        // scrolls at once instead of looping.
        if (tab_not_measured)
            holder.handler.post(this);
        else
            DictionaryTabsFragment.TabManager.scrollToTab(holder, holder.selectedTab);
    }
}
