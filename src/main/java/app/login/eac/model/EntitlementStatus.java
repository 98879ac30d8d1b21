package app.login.eac.model;

/**
 * The state of an entitlement; expiryDateAndTime as the service writes it
 * ("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").
 */
public class EntitlementStatus {
	public boolean active;
	public boolean expired;
	public String expiryDateAndTime;
}
