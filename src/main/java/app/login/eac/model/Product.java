package app.login.eac.model;

import java.util.List;

/**
 * A product as the account service knows it: its ids there (mapped to catalog ids by
 * AppSettings.getProductIdMap).
 */
public class Product {
	public List<String> productIds;
}
