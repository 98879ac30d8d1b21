package com.torvibex.container;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.catalog.NewsItemTask;
import app.catalog.NewsLoadRunnable;
import app.catalog.NewsStopRefreshRunnable;
import app.news.NewsItem;

import org.json.JSONArray;
import org.torrinex.dictionaries.R;

import java.util.ArrayList;
import java.util.List;

import vendor.sdk.core.news.NewsAds;

/**
 * The list of news, loaded from the news service when the screen shows and when the user pulls it
 * down; a tap on an item opens it (ItemListener).
 */
public class NewsFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener {

	/** Opens an item of the list. */
	public interface ItemListener {
		void openNewsItem(NewsItem item);
	}

	public static ItemListener getItemListener(NewsFragment fragment) {
		return fragment.itemListener;
	}

	public static SwipeRefreshLayout getRefreshView(NewsFragment fragment) {
		return fragment.refreshView;
	}

	/**
	 * Loads the news on a worker thread and shows them; where they can't be loaded, the list stays
	 * as it was and a message tells so. The refresh spinner stops either way.
	 */
	public static void reloadNews(final NewsFragment fragment) {
		final Activity activity = fragment.getActivity();
		if (fragment.refreshView != null)
			fragment.refreshView.setRefreshing(true);
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<NewsItem> loaded = null;
				try {
					final JSONArray feed = NewsAds.loadFeed();
					final List<NewsItem> parsed = new ArrayList<>();
					for (int i = 0; i < feed.length(); i++)
						parsed.add(new NewsItem(feed.getJSONObject(i)));
					loaded = parsed;
				} catch (Exception e) {
					e.printStackTrace();
				}
				final List<NewsItem> items = loaded;
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (items != null) {
							fragment.items.clear();
							fragment.items.addAll(items);
							if (fragment.adapter != null)
								fragment.adapter.notifyDataSetChanged();
						} else {
							Toast.makeText(activity, R.string.news_not_loaded, Toast.LENGTH_SHORT).show();
						}
						new NewsStopRefreshRunnable(fragment).run();
					}
				});
			}
		}).start();
	}

	public final List<NewsItem> items = new ArrayList<>();
	public ArrayAdapter<NewsItem> adapter;
	public SwipeRefreshLayout refreshView;
	public ItemListener itemListener;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		refreshView = (SwipeRefreshLayout) inflater.inflate(R.layout.news_fragment, container, false);
		refreshView.setOnRefreshListener(this);
		adapter = new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1, items);
		final ListView list = (ListView) refreshView.findViewById(R.id.news_list);
		list.setAdapter(adapter);
		list.setOnItemClickListener(this);
		if (savedInstanceState == null)
			refreshView.post(new NewsLoadRunnable(this));
		return refreshView;
	}

	@Override
	public void onRefresh() {
		reloadNews(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		new NewsItemTask(this, items.get(position)).run();
	}
}
