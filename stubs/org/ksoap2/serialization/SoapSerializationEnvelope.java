package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;

/*
 * Stand-in for the kSOAP2 library (org.ksoap2; not served by Maven Central): only the members the
 * account login calls. An envelope whose bodies are SoapObjects.
 */
public class SoapSerializationEnvelope extends SoapEnvelope {
	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	public void setOutputSoapObject(Object soapObject) {
		bodyOut = soapObject;
	}
}
