package app.catalog;

import app.news.NewsItem;

import com.torvibex.container.NewsFragment;

public class NewsItemTask implements Runnable {

  public final NewsFragment fragment;
  public final NewsItem item;
  
  public NewsItemTask(NewsFragment fragment, NewsItem item) {
    this.fragment = fragment;
    this.item = item;
  }
  
  @Override
  public void run() {
    NewsFragment.ItemListener listener = NewsFragment.getItemListener(fragment);
    ((NewsItemOpener) listener).openNewsItem(item);
  }
  
}
