package app.main.license.core;

import app.catalog2.Product;
import app.catalog2.ProductCatalog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Keeps track of which products the user may use and tells the screens when that changes, so
 * that they can open or close what the change concerns.
 */
public class LicenseManager {

	/**
	 * A screen that shows licensed content.
	 */
	public interface Listener {
		void refreshDictionaryView();
	}

	public static final LicenseManager instance = new LicenseManager();

	public final List<Listener> listeners = new ArrayList<>();
	/** the codes of the products found owned at the last refresh, or null before the first */
	public Set<String> ownedProducts;
	public boolean active;

	public void register(Listener listener) {
		if (!listeners.contains(listener))
			listeners.add(listener);
	}

	public void unregister(Listener listener) {
		listeners.remove(listener);
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	/**
	 * Looks at the owned products again; when they differ from the last look, every registered
	 * screen refreshes.
	 */
	public void refresh() {
		final Set<String> owned = new HashSet<>();
		for (Product product : ProductCatalog.getInstance().getProductList())
			if (product.isOwned())
				owned.add(product.productId);
		final boolean changed = ownedProducts != null && !ownedProducts.equals(owned);
		ownedProducts = owned;
		if (changed)
			for (Listener listener : new ArrayList<>(listeners))
				listener.refreshDictionaryView();
	}

	/** the current product is owned (bought, free or registered) and not opened as its demo */
	public boolean isPurchased() {
		final Product product = com.torvibex.dictionary.LaunchApplication.getCurrentProduct();
		return product != null && product.isFullVersion();
	}

	/** a promotion running now unlocks the current product */
	public boolean isPromotional() {
		final Product product = com.torvibex.dictionary.LaunchApplication.getCurrentProduct();
		return product != null && product.isGamesUnlocked();
	}

	/** forgets the products found owned, so the next refresh only takes note */
	public void reset() {
		ownedProducts = null;
	}

	public void clear() {
		listeners.clear();
	}
}
