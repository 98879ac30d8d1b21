package com.torvibex.container;

import android.os.Bundle;
import android.view.MenuItem;

import app.AppSettings;
import app.catalog2.Product;
import app.catalog2.ProductCatalog;

import com.torvibex.ActionBarActivity;

/**
 * The page of one product (ProductFragment) on a screen of its own. Extras: "product_id" the
 * product's code, "as_child" true when it was opened over another screen, "can_restore_purchase"
 * true to offer restoring the purchase of a product not bought yet.
 */
public class ProductActivity extends ActionBarActivity
{
	public Product product;

	/**
	 * True when the page was opened over another screen, which its home button goes back to.
	 */
	public boolean isChildScreen()
	{
		return getIntent().getBooleanExtra("as_child", false);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		product = ProductCatalog.getInstance().findProduct(getIntent().getStringExtra(ProductFragment.ARG_PRODUCT));
		if (product == null)
		{
			finish();
			return;
		}
		AppSettings.getInstance().setupActionBar(this);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(product.getTitle());
		if (savedInstanceState == null)
			getSupportFragmentManager().beginTransaction().add(android.R.id.content, ProductFragment.newInstance(product)).commit();
	}

	@Override
	public ActionBarActivity.ActivityType getActivityType()
	{
		return ActionBarActivity.ActivityType.CONTAINER;
	}

	@Override
	public String getClassName()
	{
		return "Product";
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		if (item.getItemId() == android.R.id.home)
		{
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
