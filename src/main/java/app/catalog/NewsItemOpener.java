package app.catalog;

import android.content.Intent;

import app.news.NewsItem;

import com.torvibex.container.NewsActivity;
import com.torvibex.container.NewsContentActivity;
import com.torvibex.container.NewsFragment;

/**
 * Shows a news item in the detail pane, or in its own activity when there is none.
 */
public class NewsItemOpener implements NewsFragment.ItemListener {
  
  public final NewsActivity activity;
  
  public NewsItemOpener(NewsActivity activity) {
    this.activity = activity;
  }
  
  public void openNewsItem(NewsItem item) {
    // With a detail pane the item shows in place. Otherwise a new activity gets it as the
    // news_item_to_show extra.
    if (NewsActivity.getNewsDetail(activity) != null) {
      NewsActivity.getNewsDetail(activity).showNewsItem(item);
    }
    else {
      activity.startActivity(new Intent(activity, NewsContentActivity.class)
          .putExtra("news_item_to_show", item));
    }
  }
}
