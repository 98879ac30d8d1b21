package com.torvibex.container;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;

import app.catalog.AppUtils;
import app.catalog.NewsItemOpener;
import app.news.NewsItem;

import com.torvibex.ActionBarActivity;

import org.torrinex.dictionaries.R;

/**
 * The news screen: the list of news and, on a tablet, the item chosen beside it (on a phone an item
 * opens in NewsContentActivity).
 */
public class NewsActivity extends ActionBarActivity {

	/** The pane beside the list where a tablet shows an item. */
	public static class NewsDetail {
		public final WebView view;

		public NewsDetail(WebView view) {
			this.view = view;
		}

		public void showNewsItem(NewsItem item) {
			NewsContentActivity.show(view, item);
		}
	}

	/** the item pane of the screen; null on a phone */
	public static NewsDetail getNewsDetail(NewsActivity activity) {
		return activity.detail;
	}

	public NewsDetail detail;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_activity);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(R.string.news_title);
		if (AppUtils.isTablet) {
			detail = new NewsDetail((WebView) findViewById(R.id.news_detail));
			detail.view.setVisibility(View.VISIBLE);
		}
		getNews().itemListener = new NewsItemOpener(this);
	}

	public NewsFragment getNews() {
		return (NewsFragment) getSupportFragmentManager().findFragmentById(R.id.news_fragment);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
