package app.restore;

import java.util.ArrayList;

/**
 * A look-up of purchases: the product ids (SKUs) the restorer asks the store about; without
 * them (null), the account's whole purchase history.
 */
public class RestoreRequest {
	public final PurchaseRestorer restorer;
	public final ArrayList<String> codes;

	public RestoreRequest(PurchaseRestorer restorer, ArrayList<String> codes) {
		this.restorer = restorer;
		this.codes = codes;
	}

	public RestoreRequest(PurchaseRestorer restorer) {
		this(restorer, null);
	}
}
