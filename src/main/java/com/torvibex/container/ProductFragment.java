package com.torvibex.container;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.catalog.DownloadManager;
import app.catalog.ProductViewUpdater;
import app.catalog2.Product;
import app.catalog2.ProductCatalog;

import com.torvibex.ActionBarActivity;

import downloader.DownloadInfo;
import downloader.DownloadListener;

import org.torrinex.dictionaries.R;

/**
 * The page of one product: its title and icon, how long it is available, its promotion and price
 * tags, and the controls to download, buy, try or open it (filled in by ProductViewUpdater). While
 * it is shown it follows the downloads: each change of their state draws it again.
 */
public class ProductFragment extends Fragment implements DownloadManager.UpdateListener
{
	/** the code of the product to show */
	public static final String ARG_PRODUCT = "product_id";

	public Product product;
	public View scrollView;
	/** the banner that leads to the management of the dictionaries, while it is shown */
	public View manageBanner;
	/** draws the product's state again; run by the page's controls whenever it changed */
	public final ProductViewUpdater updater = new ProductViewUpdater(this);

	public static ProductFragment newInstance(Product product)
	{
		final ProductFragment fragment = new ProductFragment();
		final Bundle args = new Bundle();
		args.putString(ARG_PRODUCT, product.productId);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Shows the product's title in the view: on one line (ellipsized) or wrapped over as many as
	 * it needs.
	 */
	public static void bindTitle(Product product, TextView view, boolean singleLine)
	{
		view.setText(product.getTitle());
		view.setSingleLine(singleLine);
	}

	public static ActionBarActivity getHostActivity(ProductFragment fragment)
	{
		return (ActionBarActivity) fragment.getActivity();
	}

	public static Runnable getOrigin(ProductFragment fragment)
	{
		return fragment.updater;
	}

	/**
	 * A product whose state is locked keeps the state it shows.
	 */
	public static boolean isStateHidden(ProductFragment fragment)
	{
		return fragment.product.isStateLocked();
	}

	public static View getScrollView(ProductFragment fragment)
	{
		return fragment.scrollView;
	}

	public static View getManageBanner(ProductFragment fragment)
	{
		return fragment.manageBanner;
	}

	public static void setManageBanner(ProductFragment fragment, View banner)
	{
		fragment.manageBanner = banner;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		product = ProductCatalog.getInstance().findProduct(getArguments().getString(ARG_PRODUCT));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		final View view = inflater.inflate(R.layout.product_fragment, container, false);
		scrollView = view.findViewById(R.id.product_scroll);
		((ImageView) view.findViewById(R.id.icon)).setImageResource(product.getIconResId(getResources(), getActivity().getPackageName()));
		bindTitle(product, (TextView) view.findViewById(R.id.name), false);
		return view;
	}

	@Override
	public void onResume()
	{
		super.onResume();
		DownloadManager.getInstance().downloader.addListener(this);
		updater.run();
	}

	@Override
	public void onPause()
	{
		DownloadManager.getInstance().downloader.removeListener(this);
		super.onPause();
	}

	@Override
	public void onUpdate()
	{
		if (isResumed())
			updater.run();
	}

	@Override
	public void onVisibilityChanged(boolean visibility)
	{
		onUpdate();
	}

	/** told on the downloader's thread; the changes of state reach the page through onUpdate */
	@Override
	public void onDownloadEvent(DownloadInfo info, DownloadListener.Event event)
	{
	}
}
