package app.selection;

import android.os.Bundle;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.widget.ExpandableListView;

import androidx.drawerlayout.widget.DrawerLayout;

import app.catalog.AppUtils;
import app.catalog2.Product;
import app.catalog2.ProductCatalog;

import com.torvibex.MainNavDrawerActivity;
import com.torvibex.dictionary.LaunchApplication;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.torrinex.dictionaries.R;

/**
 * The navigation drawer of a screen: builds its entries from the hooks below (header, product,
 * info and footer entries, in that order), highlights the entry of the host's screen and opens the
 * screen of a chosen entry.
 */
public class NavHelper implements ExpandableListView.OnGroupClickListener, ExpandableListView.OnChildClickListener {

	/**
	 * What a screen in a drawer offers its drawer.
	 */
	public interface ActionBarHost {
		/** the drawer entry of this screen, or null */
		ActivityType getProductType();

		void onGroupSelected(ListGroup item);
	}

	/**
	 * One navigation event waits at a time, with its payload, until a screen consumes it. A
	 * launch intent may carry one under "KEY_BUNDLE_PENDING".
	 */
	public enum NavigationEvents {
		OPEN_PATH,
		/** a cross reference to open in the word list: a WordsFragment.Target */
		OPEN_CROSS_REF,
		OPEN_MANAGE,
		SHOW_DIALOG,
		INITIATE_BUY_PRODUCT;

		public static Pair<NavigationEvents, Object> pending;

		public static void schedule(NavigationEvents event, Object payload) {
			pending = new Pair<NavigationEvents, Object>(event, payload);
		}

		public static boolean isPending(NavigationEvents event) {
			return pending != null && pending.first == event;
		}

		/**
		 * Returns the waiting event and its payload, or null, and clears it.
		 */
		public static Pair<NavigationEvents, Object> consume() {
			final Pair<NavigationEvents, Object> event = pending;
			pending = null;
			return event;
		}

		/**
		 * The event named in the extras, or null.
		 */
		public static NavigationEvents fromExtras(Bundle extras) {
			final String name = extras != null ? extras.getString("KEY_BUNDLE_PENDING") : null;
			if (name == null)
				return null;
			try {
				return valueOf(name);
			} catch (IllegalArgumentException e) {
				return null;
			}
		}
	}

	/**
	 * Gives a drawer row the look of the drawer's entries.
	 */
	public static void applyItemStyle(View row, android.widget.TextView text, android.content.Context context) {
		text.setTextColor(context.getResources().getColor(android.R.color.black));
		row.setMinimumHeight(context.getResources().getDimensionPixelSize(R.dimen.drawer_item_height));
	}

	public final MainNavDrawerActivity host;
	public final DrawerLayout drawerLayout;
	public final ExpandableListView listView;
	public final ItemAdapter adapter;
	public ListGroup selected;

	/** what a hook with no entries returns */
	public final Collection<? extends ListGroup> items = Collections.emptyList();

	public NavHelper(MainNavDrawerActivity host, View container) {
		this.host = host;
		this.drawerLayout = container instanceof DrawerLayout ? (DrawerLayout) container
				: (DrawerLayout) container.findViewById(R.id.drawer_layout);
		this.listView = (ExpandableListView) container.findViewById(R.id.left_drawer);
		this.adapter = new ItemAdapter(host);
		listView.setAdapter(adapter);
		listView.setOnGroupClickListener(this);
		listView.setOnChildClickListener(this);
		refresh();
	}

	public Product getCurrentProduct() {
		return LaunchApplication.getCurrentProduct();
	}

	/**
	 * The catalog (where the brand finds by filters, the catalog of each filter too), and the
	 * user's dictionaries: one entry for each product owned.
	 */
	public Collection<? extends ListGroup> getHeaderItems() {
		return catalogItems();
	}

	/** the catalog's own header entries: the catalog, and the user's dictionaries */
	public static Collection<? extends ListGroup> catalogItems() {
		final ListGroup myDictionaries = new ListGroup(ActivityType.MY_DICTIONARIES, null);
		for (Product product : ProductCatalog.getInstance().getProductList())
			if (product.isOwned()) {
				final ListGroup entry = new ListGroup(ActivityType.MY_DICTIONARIES_PRODUCT, product);
				entry.parent = myDictionaries;
				myDictionaries.children.add(entry);
			}
		final ListGroup find = new ListGroup(ActivityType.FIND_DICTIONARY, null);
		if (app.AppSettings.getInstance().isFindAvailable())
			for (app.catalog2.FilterManager.FilterType filter : app.catalog2.FilterManager.getInstance().availableFilters()) {
				final ListGroup entry = new ListGroup(ActivityType.FIND_DICTIONARY_STATE, null);
				entry.filter = filter;
				entry.parent = find;
				find.children.add(entry);
			}
		return find.children.isEmpty() ? java.util.Arrays.asList(new ListGroup(ActivityType.CATALOGUE, null), myDictionaries)
				: java.util.Arrays.asList(new ListGroup(ActivityType.CATALOGUE, null), find, myDictionaries);
	}

	public Collection<? extends ListGroup> getProductItems() {
		return items;
	}

	public Collection<? extends ListGroup> getInfoItems() {
		return items;
	}

	/** the settings */
	public Collection<? extends ListGroup> getFooterItems() {
		return Collections.singletonList(new ListGroup(ActivityType.SETTINGS, null));
	}

	/**
	 * Selects the entry of the host's screen; true when one was found.
	 */
	public boolean isCollapsible() {
		return SelectionHelper.trySelectByType(this);
	}

	/**
	 * Rebuilds the entries from the hooks and selects the host's entry again.
	 */
	public void refresh() {
		final List<ListGroup> groups = new ArrayList<>();
		groups.addAll(getHeaderItems());
		groups.addAll(getProductItems());
		groups.addAll(getInfoItems());
		groups.addAll(getFooterItems());
		adapter.groups.clear();
		adapter.groups.addAll(groups);
		adapter.notifyDataSetChanged();
		isCollapsible();
	}

	public void selectDefaultItem() {
		if (!isCollapsible() && !adapter.groups.isEmpty()) {
			selected = adapter.getGroup(0);
			adapter.selectItem(selected);
		}
	}

	/**
	 * Selects the entry of the given product, or clears the selection for null.
	 */
	public void select(Product product) {
		ListGroup found = null;
		if (product != null)
			for (ListGroup group : adapter.groups) {
				if (product.equals(group.product))
					found = group;
				for (ListGroup child : group.children)
					if (product.equals(child.product))
						found = child;
			}
		selected = found;
		adapter.selectItem(found);
	}

	/** whether the drawer is in use: open */
	public boolean isActive() {
		return isDrawerOpen();
	}

	public boolean isDrawerOpen() {
		return drawerLayout != null && drawerLayout.isDrawerOpen(Gravity.START);
	}

	/**
	 * Opens the screen of the chosen entry; a group with children only expands.
	 */
	public void onItemChosen(ListGroup item) {
		selected = item;
		adapter.selectItem(item);
		if (drawerLayout != null)
			drawerLayout.closeDrawers();
		host.onGroupSelected(item);
		AppUtils.openScreen(item, host, item.type, item.filter);
	}

	@Override
	public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
		final ListGroup group = adapter.getGroup(groupPosition);
		if (!group.children.isEmpty())
			return false;
		onItemChosen(group);
		return true;
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		onItemChosen(adapter.getChild(groupPosition, childPosition));
		return true;
	}

	/** whether the drawer and the catalog offer to sign in: the brand has an account login */
	public static boolean isAccountLoginEnabled() {
		return app.login.BaseLoginDialog.instance != null;
	}
}
