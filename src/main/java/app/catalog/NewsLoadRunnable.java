/*
 * Wraps the news fragment's reload in a Runnable so it can be handed to code that accepts one.
 */
package app.catalog;

import com.torvibex.container.NewsFragment;

public class NewsLoadRunnable implements Runnable {
    public final NewsFragment fragment;

    public NewsLoadRunnable(NewsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        NewsFragment.reloadNews(fragment);
    }
}
