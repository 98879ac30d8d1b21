package org.ksoap2;

/*
 * Stand-in for the kSOAP2 library (org.ksoap2; not served by Maven Central): only the members the
 * account login calls. A SOAP envelope: the version and the bodies out and in.
 */
public class SoapEnvelope {
	public static final int VER11 = 110;

	public final int version;
	public Object bodyOut;
	public Object bodyIn;

	public SoapEnvelope(int version) {
		this.version = version;
	}
}
