package app.net.purchase;

/*
 * Stand-in for the publisher's purchase service (see PurchaseService): one purchase, the catalog's
 * product id and the package of the stand-alone app bought.
 */
public class Purchase {
	public final String productId;
	public final String packageName;

	public Purchase(String productId, String packageName) {
		this.productId = productId;
		this.packageName = packageName;
	}
}
