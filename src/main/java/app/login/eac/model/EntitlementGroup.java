package app.login.eac.model;

import java.util.List;

/**
 * A group of entitlements as the account service lists them.
 */
public class EntitlementGroup {
	public List<Entitlement> entitlements;
}
