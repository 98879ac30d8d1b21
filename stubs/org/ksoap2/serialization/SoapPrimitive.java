package org.ksoap2.serialization;

/*
 * Stand-in for the kSOAP2 library (org.ksoap2; not served by Maven Central): only the members the
 * account login calls. A simple value of a SOAP body.
 */
public class SoapPrimitive {
	protected final String namespace;
	protected final String name;
	protected final Object value;

	public SoapPrimitive(String namespace, String name, Object value) {
		this.namespace = namespace;
		this.name = name;
		this.value = value;
	}

	public Object getValue() {
		return value;
	}

	@Override
	public String toString() {
		return value == null ? null : value.toString();
	}
}
