/*
 * Stops the news fragment's pull-to-refresh spinner, and does nothing when the fragment has no
 * refresh view.
 */
package app.catalog;

import com.torvibex.container.NewsFragment;

public class NewsStopRefreshRunnable implements Runnable {
    public final NewsFragment fragment;

    public NewsStopRefreshRunnable(NewsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (NewsFragment.getRefreshView(fragment) != null)
            NewsFragment.getRefreshView(fragment).setRefreshing(false);
    }
}
