package org.ksoap2.transport;

import java.io.IOException;

/*
 * Stand-in for the kSOAP2 library (org.ksoap2; not served by Maven Central): only the members the
 * account login calls. The service answered with an HTTP error status.
 */
public class HttpResponseException extends IOException {
}
