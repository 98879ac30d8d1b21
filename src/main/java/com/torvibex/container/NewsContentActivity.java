/*
 * Shows one news item in a WebView. onCreate takes the NewsItem from the intent and renders it
 * through show, which the tablet pane of NewsActivity also calls.
 */
package com.torvibex.container;

import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;

import app.news.NewsItem;

import com.torvibex.ActionBarActivity;

import org.torrinex.dictionaries.R;

/**
 * One item of the news (the extra "news_item_to_show"): its title and text.
 */
public class NewsContentActivity extends ActionBarActivity {

	/** Shows the item's day, title and text in the view. */
	public static void show(WebView view, NewsItem item) {
		// Wraps the date, title and text in the app's HTML page and loads it with no base URL. The
		// fields are joined as they are, so the item's text can carry its own markup.
		view.loadDataWithBaseURL(null, HelpFragment.wrapHtml("<p>" + item.date + "</p><h3>" + item.title + "</h3>" + item.text,
				view.getContext()), "text/html", "UTF-8", null);
	}

	public WebView webView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web_view_info);
		// show reads this item's fields, so the extra must be present.
		final NewsItem item = (NewsItem) getIntent().getSerializableExtra("news_item_to_show");
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(R.string.news_title);
		webView = (WebView) findViewById(R.id.translate_web);
		show(webView, item);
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
