package app.login;

import app.catalog2.Product;

import java.util.List;

/**
 * A screen's side of the account login: told when the account's products change.
 */
public interface LoginListener {

	/**
	 * components: the products the login no longer gives; accessible: those it gives.
	 */
	void showPurchaseOptions(List<Product> components, List<Product> accessible);

	boolean isPurchaseEnabled();

	void showAccountInaccessibleDialog();

	/**
	 * The login changed: show the current product or refresh it; true when handled.
	 */
	boolean handleDictionaryAction();
}
