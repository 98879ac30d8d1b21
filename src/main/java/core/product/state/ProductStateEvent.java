package core.product.state;

import app.catalog2.Product;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The state of a product changed (a login gave or took it): made where it happens, it tells the
 * registered listeners at once.
 */
public class ProductStateEvent {

	public interface Listener {
		void onProductStateChanged(ProductStateEvent event);
	}

	public static final Set<Listener> listeners = new LinkedHashSet<>();

	public final Product product;

	public ProductStateEvent(Product product) {
		this.product = product;
		for (Listener listener : listeners.toArray(new Listener[0])) {
			listener.onProductStateChanged(this);
		}
	}
}
