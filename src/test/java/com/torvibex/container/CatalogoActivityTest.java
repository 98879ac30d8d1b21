/*
 * Starts CatalogoActivity from a launcher intent and inspects the rows its list adapter offers.
 * One test checks that the rows are exactly the catalog's visible products. The other clicks a
 * row's open button, then checks the intent that click starts and the product the app now treats
 * as current.
 */
package com.torvibex.container;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import app.catalog2.Product;
import app.catalog2.ProductCatalog;

import com.torvibex.dictionary.LaunchApplication;
import com.torvibex.dictionary.WordsActivity;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.torrinex.dictionaries.R;

/**
 * The first screen of the shipped catalog (two free products and the ones sold in the store): the
 * catalog list, from which a free product opens.
 */
@RunWith(RobolectricTestRunner.class)
public class CatalogoActivityTest {

	/**
	 * The launch intent mimics the launcher's ACTION_MAIN; the activity runs through Robolectric's
	 * full setup lifecycle.
	 */
	private static CatalogoActivity startCatalog() {
		final Intent launch = new Intent(Intent.ACTION_MAIN)
				.setClass(RuntimeEnvironment.getApplication(), CatalogoActivity.class);
		final CatalogoActivity activity = Robolectric.buildActivity(CatalogoActivity.class, launch).setup().get();
		// Runs work posted to the main looper during setup, so the list is filled before any test
		// reads it.
		ShadowLooper.idleMainLooper();
		return activity;
	}

	@Test
	public void listsAllProducts() {
		final CatalogoActivity activity = startCatalog();
		final ListView list = activity.getCatalog().listView;
		// Collected in a set so the comparison ignores order, and a product listed twice counts
		// once.
		final Set<Product> shown = new HashSet<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			shown.add((Product) list.getAdapter().getItem(i));
		// With six products, six distinct rows are expected: seven rows with one duplicate would
		// still give 6, but five distinct rows would fail here.
		assertEquals(6, shown.size());
		assertEquals(new HashSet<>(ProductCatalog.getInstance().getVisibleProducts()), shown);
	}

	@Test
	public void choosingAProductOpensItsWordList() {
		final CatalogoActivity activity = startCatalog();
		final ListView list = activity.getCatalog().listView;
		// Position 1 is the second row; the same position is used for the view below, so the
		// clicked button belongs to this product.
		final Product product = (Product) list.getAdapter().getItem(1);
		// the row's open button
		final View row = list.getAdapter().getView(1, null, list);
		row.findViewById(R.id.app).performClick();

		final Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(WordsActivity.class.getName(), next.getComponent().getClassName());
		// The word list receives the product by its productId string.
		assertEquals(product.productId, next.getStringExtra("launch_state_product"));
		// assertSame requires the identical Product instance, not just an equal one.
		assertSame(product, LaunchApplication.getCurrentProduct());
	}
}
