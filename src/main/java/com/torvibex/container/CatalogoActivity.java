package com.torvibex.container;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import app.AppSettings;
import app.catalog.AppVariant;
import app.catalog.BillingHelper;
import app.catalog.CatalogLoadCallback;
import app.catalog.CatalogLoadTask;
import app.catalog2.FilterManager;
import app.catalog2.Product;

import com.torvibex.ActionBarActivity;
import com.torvibex.MainNavDrawerActivity;
import com.torvibex.dictionary.WordsActivity;

import java.util.HashSet;

import org.torrinex.dictionaries.R;

/**
 * The first screen of an app that holds several products: the catalog list in the drawer screen.
 * It is also the screen of the drawer's catalog entries (find, my dictionaries, manage, restore),
 * named by the Intent extra EXTRA_SCREEN. An app of one product goes on to that product's word
 * list, and so does a home screen shortcut of a product.
 */
public class CatalogoActivity extends MainNavDrawerActivity
{
	/** the drawer screen to show (an app.selection.ActivityType); CATALOGUE when absent */
	public static final String EXTRA_SCREEN = "catalog_screen";
	/** the catalog filter of a FIND_DICTIONARY_STATE screen (a FilterManager.FilterType) */
	public static final String EXTRA_FILTER = "catalog_filter";

	public app.selection.ActivityType screen = app.selection.ActivityType.CATALOGUE;

	/**
	 * Told by the catalog load when the store's prices and purchases are being fetched and when
	 * they are in: the list is drawn again with them.
	 */
	public final CatalogLoadCallback.Handler handler = new CatalogLoadCallback.Handler()
	{
		@Override
		public void onLoadStarted()
		{
			if (getCatalog() != null)
				getCatalog().setProgressVisible(true);
		}

		@Override
		public void onComplete(HashSet<Product> products)
		{
			final CatalogoFragment catalog = getCatalog();
			if (catalog != null)
			{
				catalog.setProgressVisible(false);
				catalog.refresh();
			}
		}
	};

	public static CatalogLoadCallback.Handler getHandler(CatalogoActivity activity)
	{
		return activity.handler;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		final Intent intent = getIntent();
		// the first start of a brand that names a privacy policy: the policy first
		if (!OnStartPrivacyPolicyActivity.isAccepted())
		{
			startActivity(new Intent(intent).setClass(this, OnStartPrivacyPolicyActivity.class));
			finish();
			return;
		}
		// The app's start: after an upgrade, the data files of no product go; the downloaded bases
		// of products no longer the user's go too
		if (savedInstanceState == null && Intent.ACTION_MAIN.equals(intent.getAction()))
		{
			Utils.executeOnThreadPool(new app.catalog.AppVersionCheckTask(), (android.content.Context) this);
			final java.util.HashSet<android.util.Pair<app.catalog2.Product, app.catalog2.ProductFile>> pending = app.catalog2.ProductCatalog.getPendingFiles();
			if (!pending.isEmpty())
				Utils.executeOnThreadPool(new app.catalog.AppVersionCheckTask(this, pending), (android.content.Context) this);
		}
		// A home screen shortcut of a product: its word list with the saved state
		if (intent.hasExtra("launch_state_product"))
		{
			startActivity(new Intent(this, WordsActivity.class).putExtras(intent.getExtras()));
			finish();
			return;
		}
		// An app of one product starts at the product, whose word list is the app's first screen
		// (with its drawer)
		if (Intent.ACTION_MAIN.equals(intent.getAction())
				&& AppVariant.VariantHolder.INSTANCE.variant == AppVariant.Variant.STANDALONE)
		{
			startActivity(new Intent(this, WordsActivity.class).putExtras(WordsActivity.createLaunchState(com.torvibex.dictionary.LaunchApplication.getCurrentProduct(), -1, null)));
			finish();
			return;
		}

		final Object type = intent.getSerializableExtra(EXTRA_SCREEN);
		if (type instanceof app.selection.ActivityType)
			screen = (app.selection.ActivityType) type;
		final Object filter = intent.getSerializableExtra(EXTRA_FILTER);

		final View container = getLayoutInflater().inflate(R.layout.mdrawer_layout, null);
		setContentView(container);
		if (getSupportFragmentManager().findFragmentById(R.id.content_frame) == null)
		{
			final Fragment fragment = CatalogoFragment.newInstance(screen,
					filter instanceof FilterManager.FilterType ? (FilterManager.FilterType) filter : null);
			getSupportFragmentManager().beginTransaction().add(R.id.content_frame, fragment).commitNow();
		}
		AppSettings.getInstance().setupActionBar(this);
		setupDrawer(container);
		getSupportActionBar().setTitle(screen.titleRes);
		onContentCreated();

		if (savedInstanceState == null && screen == app.selection.ActivityType.MY_DICTIONARIES_RESTORE)
			Utils.restorePurchases(this, false, new BillingHelper.RestoreListener()
			{
				@Override
				public void onRestoreFinished(boolean restored)
				{
					if (getCatalog() != null)
						getCatalog().refresh();
				}
			});
		new CatalogLoadTask(this).run();
	}

	@Override
	public ActionBarActivity.ActivityType getActivityType()
	{
		return ActionBarActivity.ActivityType.CONTAINER;
	}

	@Override
	public app.selection.ActivityType getProductType()
	{
		return screen;
	}

	@Override
	public String getClassName()
	{
		return "Catalog";
	}

	/**
	 * The catalog list of this screen, or null before it is in place.
	 */
	public CatalogoFragment getCatalog()
	{
		return (CatalogoFragment) getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}
}
