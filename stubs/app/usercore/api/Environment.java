package app.usercore.api;

/*
 * Stand-in for the usercore licence service's client (not to be had): the service's environments.
 * An environment's address is a setting, the system property named by it; unset, the
 * environment has no address.
 */
public enum Environment {
	TEST("usercore.test_url");

	public final String property;

	Environment(String property) {
		this.property = property;
	}

	/** the address set for the environment, "" when none is set */
	public String getBaseUrl() {
		return System.getProperty(property, "");
	}
}
