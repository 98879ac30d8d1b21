package app.catalog;

import android.accounts.Account;
import android.content.Context;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.Set;

/*
 * Stand-in for the app store's billing service (Google Play billing / the Samsung store), which
 * can't be had here. It connects, and answers as for an account that has paid for nothing: no
 * purchases, no subscription, no prices; a purchase can't be made.
 */
public class StoreClient {

	public boolean connect(Context context, Account[] accounts) {
		return true;
	}

	public void disconnect() {
	}

	/** the product ids (SKUs) the account owns */
	public Set<String> queryOwned() {
		return Collections.emptySet();
	}

	/** the store's price texts of the product ids it sells */
	public Map<String, String> queryPrices(Collection<String> productIds) {
		return Collections.emptyMap();
	}

	public boolean hasActiveSubscription() {
		return false;
	}

	/** uses up the purchases of the ids; false as nothing was bought */
	public boolean consume(Collection<String> productIds) {
		return false;
	}
}
