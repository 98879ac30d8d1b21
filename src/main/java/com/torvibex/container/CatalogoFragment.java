package com.torvibex.container;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.fragment.app.Fragment;

import app.AppSettings;
import app.catalog.AppUtils;
import app.catalog.AppVariant;
import app.catalog.CatalogAdapter;
import app.catalog.DeleteBasesCallback;
import app.catalog.DeleteBasesRunnable;
import app.catalog.DownloadManager;
import app.catalog.ManageActionModeCallback;
import app.catalog.ProductOpenListener;
import app.catalog2.FilterManager;
import app.catalog2.Product;
import app.catalog2.ProductCatalog;
import app.catalog2.ProductFile;
import app.selection.ActivityType;
import app.selection.NavHelper;

import com.torvibex.ActionBarActivity;
import com.torvibex.dictionary.LaunchApplication;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

import org.torrinex.dictionaries.R;

/**
 * The catalog list: the catalog's products (or the user's own, or the ones to manage) with their
 * open, download and buy controls. In MANAGE mode every row has an edit button, and a long press
 * starts selecting products for the contextual actions (manage, shortcut, delete).
 */
public class CatalogoFragment extends Fragment implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener
{
	/**
	 * What the list is for: the catalog itself, or managing the bases on the device. The brand
	 * configs add their login header to the list in NORMAL mode only.
	 */
	public enum ListMode
	{
		NORMAL,
		MANAGE
	}

	/** the drawer screen the list stands for (an ActivityType name) */
	public static final String ARG_SCREEN = "catalog_screen";
	/** the catalog filter of a FIND_DICTIONARY_STATE screen (a FilterManager.FilterType) */
	public static final String ARG_FILTER = "catalog_filter";

	public ListMode mode = ListMode.NORMAL;
	public ActivityType screen = ActivityType.CATALOGUE;
	public View contentView;
	public ListView listView;
	public CatalogAdapter adapter;
	public final List<Product> items = new ArrayList<>();
	/** the products picked while the contextual action bar is up */
	public final LinkedHashSet<Product> selected = new LinkedHashSet<>();
	public ActionMode actionMode;
	public ProgressDialog progressDialog;

	/**
	 * Run by the row controls when a product's state changed under them (a download started or
	 * stopped, a purchase was restored): the rows are built again.
	 */
	public final Runnable purchaseCallback = new Runnable()
	{
		@Override
		public void run()
		{
			refresh();
		}
	};

	public static CatalogoFragment newInstance(ActivityType screen, FilterManager.FilterType filter)
	{
		final CatalogoFragment fragment = new CatalogoFragment();
		final Bundle args = new Bundle();
		args.putString(ARG_SCREEN, screen.name());
		if (filter != null)
			args.putString(ARG_FILTER, filter.name());
		fragment.setArguments(args);
		return fragment;
	}

	public static CatalogoActivity getHostActivity(CatalogoFragment fragment)
	{
		return (CatalogoActivity) fragment.getActivity();
	}

	public static Runnable getPurchaseCallback(CatalogoFragment fragment)
	{
		return fragment.purchaseCallback;
	}

	public static LinkedHashSet<Product> getSelected(CatalogoFragment fragment)
	{
		return fragment.selected;
	}

	public static ActionMode getActionMode(CatalogoFragment fragment)
	{
		return fragment.actionMode;
	}

	public static void setActionMode(CatalogoFragment fragment, ActionMode mode)
	{
		fragment.actionMode = mode;
	}

	public static ProgressDialog getProgressDialog(CatalogoFragment fragment)
	{
		return fragment.progressDialog;
	}

	/**
	 * Consuming purchases is a tool for testing the store: offered in debuggable builds only.
	 */
	public static boolean canConsumePurchases(CatalogoFragment fragment)
	{
		return LaunchApplication.debug;
	}

	/**
	 * A home screen shortcut opens one product straight away, which only means something in an app
	 * that holds several.
	 */
	public static boolean isShortcutAvailable(CatalogoFragment fragment)
	{
		return AppVariant.VariantHolder.INSTANCE.variant == AppVariant.Variant.CONTAINER;
	}

	/**
	 * Redraws the rows after the selection changed, so the checked ones are highlighted or no
	 * longer.
	 */
	public static void resetSelectionUi(CatalogoFragment fragment)
	{
		if (fragment.adapter != null)
			fragment.adapter.notifyDataSetChanged();
	}

	/**
	 * A banner that leads to the management of the downloaded dictionaries; pressing it runs the
	 * action.
	 */
	public static View createManageBanner(ActionBarActivity activity, final Runnable action)
	{
		final View banner = activity.getLayoutInflater().inflate(R.layout.catalog_manage_banner, null);
		banner.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				action.run();
			}
		});
		return banner;
	}

	/**
	 * The manage banner for a screen that shows no catalog of its own (the settings): pressing it
	 * opens the management of the dictionaries, then runs onOpened.
	 */
	public static View createCatalogView(final ActionBarActivity activity, final Runnable onOpened)
	{
		return createManageBanner(activity, new Runnable()
		{
			@Override
			public void run()
			{
				AppUtils.openScreen(null, activity, ActivityType.MY_DICTIONARIES_MANAGE, null);
				onOpened.run();
			}
		});
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		final Bundle args = getArguments();
		if (args != null)
		{
			if (args.getString(ARG_SCREEN) != null)
				screen = ActivityType.valueOf(args.getString(ARG_SCREEN));
			if (args.getString(ARG_FILTER) != null)
				FilterManager.getInstance().setFilter(FilterManager.FilterType.valueOf(args.getString(ARG_FILTER)));
		}
		mode = screen.matchesAny(ActivityType.MY_DICTIONARIES_MANAGE, ActivityType.MY_DICTIONARY_MANAGE) ? ListMode.MANAGE : ListMode.NORMAL;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		contentView = inflater.inflate(R.layout.catalog_fragment, container, false);
		listView = (ListView) contentView.findViewById(R.id.catalog_list);
		AppSettings.getInstance().addLoginHeader((ViewGroup) contentView.findViewById(R.id.catalog_header), (ActionBarActivity) getActivity(), mode);
		adapter = new CatalogAdapter(this, getActivity(), 0, items);
		listView.setAdapter(adapter);
		listView.setEmptyView(contentView.findViewById(R.id.catalog_empty));
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
		loadItems();
		return contentView;
	}

	@Override
	public void onResume()
	{
		super.onResume();
		refresh();
		// A product that was to be bought when this screen was asked for
		if (NavHelper.NavigationEvents.isPending(NavHelper.NavigationEvents.INITIATE_BUY_PRODUCT))
		{
			final Pair<NavHelper.NavigationEvents, Object> event = NavHelper.NavigationEvents.consume();
			if (event.second instanceof Product)
				AppSettings.getInstance().tryBuy((Product) event.second, (ActionBarActivity) getActivity());
		}
	}

	@Override
	public void onDestroyView()
	{
		if (actionMode != null)
			actionMode.finish();
		if (progressDialog != null)
			progressDialog.dismiss();
		super.onDestroyView();
	}

	/**
	 * The products the list shows for its screen.
	 */
	public List<Product> getProducts()
	{
		final List<Product> products = new ArrayList<>();
		switch (screen)
		{
			case MY_DICTIONARIES:
			case MY_DICTIONARIES_MANAGE:
				// the products with their bases on the device
				for (Product product : ProductCatalog.getInstance().getVisibleProducts())
				{
					final DownloadManager.DownloadStatus status = DownloadManager.getInstance().getStatus(product, product.getMainFile(false));
					if (status != null && status.isAnyOf(DownloadManager.DownloadStatus.ASSETS, DownloadManager.DownloadStatus.DOWNLOADED))
						products.add(product);
				}
				break;
			case MY_DICTIONARY_MANAGE:
				if (LaunchApplication.getCurrentProduct() != null)
					products.add(LaunchApplication.getCurrentProduct());
				break;
			default:
				products.addAll(FilterManager.getInstance().getProducts());
				break;
		}
		return products;
	}

	public void loadItems()
	{
		items.clear();
		items.addAll(getProducts());
		// a product that left the list can no longer be selected
		selected.retainAll(items);
	}

	/**
	 * Builds the list again from the catalog and the state of the bases.
	 */
	public void refresh()
	{
		if (adapter == null)
			return;
		loadItems();
		adapter.notifyDataSetChanged();
		if (actionMode != null)
			actionMode.invalidate();
	}

	public void setProgressVisible(boolean visible)
	{
		if (contentView != null)
			contentView.findViewById(R.id.catalog_progress).setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	/**
	 * While products are being picked a press adds or removes the row; otherwise a free product
	 * opens, and any other, or any in the management of the bases, shows its page.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		final Product product = adapter.getItem(position);
		if (product instanceof Product.LanguageItem)
			return;
		if (actionMode != null)
		{
			toggleSelection(product);
			return;
		}
		if (product.isFree() && mode != ListMode.MANAGE)
			new ProductOpenListener(adapter, product).onClick(view);
		else
			AppUtils.openProduct(getActivity(), product);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
	{
		final Product product = adapter.getItem(position);
		if (mode != ListMode.MANAGE || product instanceof Product.LanguageItem)
			return false;
		if (actionMode == null)
			actionMode = ((AppCompatActivity) getActivity()).startSupportActionMode(new ManageActionModeCallback(this));
		toggleSelection(product);
		return true;
	}

	public void toggleSelection(Product product)
	{
		if (!selected.remove(product))
			selected.add(product);
		if (actionMode != null)
		{
			if (selected.isEmpty())
			{
				actionMode.finish();
				return;
			}
			actionMode.setTitle(String.valueOf(selected.size()));
			actionMode.invalidate();
		}
		resetSelectionUi(this);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
		if (mode == ListMode.MANAGE)
			inflater.inflate(R.menu.catalog_manage, menu);
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu)
	{
		final MenuItem deleteAll = menu.findItem(R.id.delete_all);
		if (deleteAll != null)
			deleteAll.setEnabled(DownloadManager.getInstance().hasAnyStoredFiles() || hasDownloadedBases());
	}

	public boolean hasDownloadedBases()
	{
		for (Product product : items)
			if (DownloadManager.getInstance().hasFiles(product.getFiles(false, ProductFile.FileType.DICT, ProductFile.FileType.SOUND, ProductFile.FileType.GAME)))
				return true;
		return false;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		if (item.getItemId() == R.id.delete_all)
		{
			onMenuAction(item);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * An action of the contextual action bar or of the manage menu, on the selected products.
	 */
	public void onMenuAction(MenuItem item)
	{
		final ActionBarActivity activity = (ActionBarActivity) getActivity();
		final int id = item.getItemId();
		if (id == R.id.delete || id == R.id.delete_all)
		{
			final DeleteBasesRunnable delete = new DeleteBasesRunnable(this, id);
			AppUtils.showConfirmDialog(activity, getString(id == R.id.delete_all ? R.string.delete_all_bases_confirm : R.string.delete_bases_confirm), new Runnable()
			{
				@Override
				public void run()
				{
					progressDialog = ProgressDialog.show(activity, null, getString(R.string.delete_bases_progress), true, false);
					listView.post(delete);
					listView.post(purchaseCallback);
					if (actionMode != null)
						actionMode.finish();
				}
			});
		}
		else if (id == R.id.manage)
		{
			if (!selected.isEmpty())
				DownloadManager.showDownloadDialog(activity, selected.iterator().next(), new DeleteBasesCallback(this), purchaseCallback);
		}
		else if (id == R.id.home_screen_shortcut)
		{
			for (Product product : selected)
				app.common.util.AppUtils.addHomeShortcut(activity, product);
			if (actionMode != null)
				actionMode.finish();
		}
		else if (id == R.id.consume_purchases)
		{
			final ArrayList<String> codes = new ArrayList<>();
			for (Product product : selected)
				codes.add(product.productId);
			app.catalog.BillingHelper.getInstance().consumePurchases(activity, codes);
			if (actionMode != null)
				actionMode.finish();
		}
	}
}
