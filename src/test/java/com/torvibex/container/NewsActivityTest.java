/*
 * Tests the news screen against a NewsServer built from raw feed bytes. Each test builds
 * NewsActivity, waits for the fragment's first refresh to end and checks the list. It then stops
 * or replaces the server, simulates a pull-down to reload, and checks the toast and the kept list.
 * A finally block stops the server even when an assertion fails.
 */
package com.torvibex.container;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.torrinex.dictionaries.R;

import vendor.sdk.core.news.NewsServer;

/**
 * The news screen with the news service's stand-in serving the feed of the test data: the list,
 * an item opened, and a refresh while the service is down.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsActivityTest {

	/**
	 * Reads the feed from the test classpath; try-with-resources closes the stream once its bytes
	 * are handed to the server.
	 */
	static NewsServer startServer() throws Exception {
		try (InputStream feed = NewsActivityTest.class.getResourceAsStream("/news/feed.json")) {
			return new NewsServer(feed.readAllBytes());
		}
	}

	/** waits until the refresh the fragment runs has ended */
	static void awaitLoad(NewsFragment news) throws InterruptedException {
		// Idles first so the refresh the fragment posted has started before polling its state.
		ShadowLooper.idleMainLooper();
		// Polls up to 500 times at 10 ms, about 5 s, idling each round so results posted back to
		// the main thread get handled.
		for (int i = 0; i < 500 && news.refreshView.isRefreshing(); i++) {
			Thread.sleep(10);
			ShadowLooper.idleMainLooper();
		}
		// Fails if the refresh is still running once the polling limit is reached.
		assertFalse(news.refreshView.isRefreshing());
	}

	/** the user pulls the list down */
	static void pullDown(NewsFragment news) {
		// All events share one down time; each move is stamped y ms later.
		final long time = SystemClock.uptimeMillis();
		news.refreshView.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 100, 10, 0));
		// Moves x fixed at 100 from y 10 to 1000 in steps of 30 (10, 40, …, 1000: 34 moves), far
		// enough to pass the pull threshold.
		for (int y = 10; y <= 1000; y += 30)
			news.refreshView.dispatchTouchEvent(MotionEvent.obtain(time, time + y, MotionEvent.ACTION_MOVE, 100, y, 0));
		news.refreshView.dispatchTouchEvent(MotionEvent.obtain(time, time + 1000, MotionEvent.ACTION_UP, 100, 1000, 0));
		// Confirms the layout read the gesture as a pull before the listener is called directly.
		assertTrue(news.refreshView.isRefreshing());
		// the layout hands the pull on to its listener at the end of the spinner's animation,
		// which runs in drawn frames only (none here)
		news.onRefresh();
	}

	@Test
	public void listsTheFeedOpensAnItemAndKeepsItWhenTheServiceIsDown() throws Exception {
		final NewsServer server = startServer();
		try {
			final NewsActivity activity = Robolectric.buildActivity(NewsActivity.class).setup().get();
			final NewsFragment news = activity.getNews();
			awaitLoad(news);
			final ListView list = (ListView) news.getView().findViewById(R.id.news_list);
			// The feed from the test resources yields three rows; toString of a row gives its
			// title.
			assertEquals(3, list.getAdapter().getCount());
			assertEquals("French words for the holidays", list.getAdapter().getItem(0).toString());

			// Clicks the second row with position 1 and id 1.
			list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
			final Intent next = shadowOf(activity).getNextStartedActivity();
			assertEquals(NewsContentActivity.class.getName(), next.getComponent().getClassName());
			// Built from the recorded intent so the content screen gets the extras the list
			// passed.
			final NewsContentActivity content = Robolectric.buildActivity(NewsContentActivity.class, next).setup().get();
			assertTrue(shadowOf(content.webView).getLastLoadDataWithBaseURL().data
					.contains("Listen to how English words are spoken"));

			// With the server stopped, the reload must fail, show news_not_loaded and leave the
			// three rows.
			server.stop();
			pullDown(news);
			awaitLoad(news);
			assertEquals(activity.getString(R.string.news_not_loaded), ShadowToast.getTextOfLatestToast());
			assertEquals(3, list.getAdapter().getCount());
		} finally {
			server.stop();
		}
	}

	@Test
	public void aFeedWithAnEntryThatCantBeReadKeepsTheListShown() throws Exception {
		// Not final because the server is replaced below.
		NewsServer server = startServer();
		try {
			final NewsActivity activity = Robolectric.buildActivity(NewsActivity.class).setup().get();
			final NewsFragment news = activity.getNews();
			awaitLoad(news);
			final ListView list = (ListView) news.getView().findViewById(R.id.news_list);
			assertEquals(3, list.getAdapter().getCount());

			// the feed's second entry is not an item: the news are not loaded
			server.stop();
			// The items array holds one valid object and then the bare string "4", so the feed as
			// a whole cannot be read.
			server = new NewsServer(("{\"items\": [{\"id\": \"4\", \"date\": \"2024-06-01\", \"title\": \"Spanish for travellers\","
					+ " \"text\": \"<p>New words.</p>\"}, \"4\"]}").getBytes(StandardCharsets.UTF_8));
			pullDown(news);
			awaitLoad(news);
			assertEquals(activity.getString(R.string.news_not_loaded), ShadowToast.getTextOfLatestToast());
			assertEquals(3, list.getAdapter().getCount());
			// The first row still has the old title, so no part of the bad feed replaced the list.
			assertEquals("French words for the holidays", list.getAdapter().getItem(0).toString());
		} finally {
			server.stop();
		}
	}
}
