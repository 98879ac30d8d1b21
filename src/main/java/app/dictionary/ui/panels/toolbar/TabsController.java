package app.dictionary.ui.panels.toolbar;

import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.testmode.actionbar.PostWhenLaidOutRunnable;

import com.evrivo.core.WordItem;
import com.torvibex.ActionBarActivity;

import java.util.LinkedList;

/**
 * The tab strip over an article that shows several items: one tab per item, the current one
 * selected. The tabs are built again whenever the strip is laid out with other items, and the
 * strip scrolls to the current tab once it has been measured.
 */
public class TabsController {

	/** Told when a tab is chosen. */
	public interface Callback {
		void onTabSelected(WordItem item);
	}

	/** One pass of showing the tabs; a newer pass makes older runnables stale. */
	public static class ShowToken {
	}

	public final ActionBarActivity activity;
	public final HorizontalScrollView targetView;
	public final View hostView;
	public final Callback callback;
	public LinkedList<WordItem> items;
	public WordItem current;
	public ShowToken token;
	LinkedList<WordItem> shownItems;
	WordItem shownCurrent;

	public TabsController(ActionBarActivity activity, HorizontalScrollView scrollView, Callback callback) {
		this.activity = activity;
		this.targetView = scrollView;
		this.hostView = scrollView;
		this.callback = callback;
		scrollView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
			@Override
			public void onLayoutChange(View v, int l, int t, int r, int b, int ol, int ot, int or, int ob) {
				if (items != shownItems || current != shownCurrent) {
					show();
				}
			}
		});
		show();
	}

	/** Hides the strip. */
	public void reset() {
		items = null;
		current = null;
		show();
	}

	final void show() {
		token = new ShowToken();
		hostView.post(new PostWhenLaidOutRunnable(this));
	}

	/** Builds the tabs for the items and scrolls to the current one. */
	public static void onViewReady(TabsController controller, ShowToken token) {
		if (token != controller.token) {
			return;
		}
		controller.shownItems = controller.items;
		controller.shownCurrent = controller.current;
		final ViewGroup strip;
		if (controller.targetView.getChildCount() == 0) {
			strip = new LinearLayout(controller.activity);
			controller.targetView.addView(strip);
		} else {
			strip = (ViewGroup) controller.targetView.getChildAt(0);
		}
		strip.removeAllViews();
		if (controller.items == null || controller.items.size() < 2) {
			controller.targetView.setVisibility(View.GONE);
			return;
		}
		controller.targetView.setVisibility(View.VISIBLE);
		View selected = null;
		for (final WordItem item : controller.items) {
			final TextView tab = new TextView(controller.activity);
			tab.setText(item.getWord());
			final int padding = (int) (8 * controller.activity.getResources().getDisplayMetrics().density);
			tab.setPadding(padding, padding, padding, padding);
			tab.setSelected(item == controller.current);
			tab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					controller.current = item;
					controller.callback.onTabSelected(item);
				}
			});
			strip.addView(tab);
			if (item == controller.current) {
				selected = tab;
			}
		}
		if (selected != null) {
			// A tab just added has its place only after the next layout pass.
			selected.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
				@Override
				public void onLayoutChange(View v, int l, int t, int r, int b, int ol, int ot, int or, int ob) {
					v.removeOnLayoutChangeListener(this);
					controller.targetView.smoothScrollTo(l, 0);
				}
			});
		}
	}
}
