package app.net.purchase;

import java.io.IOException;
import java.util.Collection;

/*
 * Stand-in for the publisher's purchase service (a licence server, not to be had): asked which
 * stand-alone apps of the publisher an account (its name) bought, it refuses every look-up.
 */
public class PurchaseService {

	/** the purchases the service knows of for an account */
	public static class Purchases {
		public final Collection<Purchase> purchases;

		public Purchases(Collection<Purchase> purchases) {
			this.purchases = purchases;
		}
	}

	public Purchases fetchPurchases(String accountName) throws IOException {
		throw new IOException("the purchase service refused the look-up for " + accountName);
	}
}
