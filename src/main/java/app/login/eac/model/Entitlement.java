package app.login.eac.model;

/**
 * One entitlement of an account: the product it is for and its state.
 */
public class Entitlement {
	public Product product;
	public EntitlementStatus info;
}
