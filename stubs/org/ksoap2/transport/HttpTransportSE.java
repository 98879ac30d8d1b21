package org.ksoap2.transport;

import java.io.IOException;
import java.net.ConnectException;

import org.ksoap2.SoapEnvelope;
import org.xmlpull.v1.XmlPullParserException;

/*
 * Stand-in for the kSOAP2 library (org.ksoap2; not served by Maven Central): only the members the
 * account login calls. The HTTP transport: this stand-in has no SOAP wire
 * format and no account service behind it, so every call fails as a call to an unreachable
 * server does (ConnectException), naming the address it was given.
 */
public class HttpTransportSE {
	public final String url;

	public HttpTransportSE(String url) {
		this.url = url;
	}

	public void call(String soapAction, SoapEnvelope envelope) throws IOException, XmlPullParserException {
		throw new ConnectException("Connection refused: " + (url == null || url.isEmpty() ? "no service address set" : url));
	}
}
