package app;

import android.text.TextUtils;

import app.login.eac.model.ServiceException;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

/**
 * SOAP helpers of the account (EAC) login: building requests, calling the service and reading its
 * faults. The service's address is the setting "eac_service_url" (default preferences, else the
 * string resource of that name).
 */
public class AppUtils {

	public static final String SERVICE_URL_KEY = "eac_service_url";

	public static SoapObject addChild(SoapObject parent, String namespace, String name) {
		final SoapObject child = new SoapObject(namespace, name);
		parent.addSoapObject(child);
		return child;
	}

	public static void addProperty(SoapObject parent, String namespace, String name, Object value) {
		final PropertyInfo info = new PropertyInfo();
		info.setNamespace(namespace);
		info.setName(name);
		info.setValue(value);
		parent.addProperty(info);
	}

	public static SoapSerializationEnvelope buildEnvelope(SoapObject request) {
		final SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.setOutputSoapObject(request);
		return envelope;
	}

	public static String getServiceUrl() {
		return app.catalog.AppUtils.getSetting(SERVICE_URL_KEY);
	}

	public static HttpTransportSE createTransport() {
		return new HttpTransportSE(getServiceUrl());
	}

	/**
	 * Sends the envelope and gives the response body, which must be the element of that name.
	 */
	public static SoapObject callService(HttpTransportSE transport, SoapSerializationEnvelope envelope,
			String responseName) throws IOException, XmlPullParserException, ServiceException {
		transport.call(((SoapObject) envelope.bodyOut).getName(), envelope);
		final Object body = envelope.bodyIn;
		if (!(body instanceof SoapObject) || !responseName.equals(((SoapObject) body).getName())) {
			throw new ServiceException("unexpected response, " + responseName + " expected");
		}
		return (SoapObject) body;
	}

	/**
	 * Throws the fault the response reports ("fault" or "faultstring"), if any.
	 */
	public static void checkFault(SoapObject response) throws ServiceException {
		Object fault = response.getPropertySafely("faultstring", null);
		if (fault == null) {
			fault = response.getPropertySafely("fault", null);
		}
		if (fault != null) {
			throw new ServiceException(fault instanceof SoapPrimitive
					? String.valueOf(((SoapPrimitive) fault).getValue()) : fault.toString());
		}
	}

	/**
	 * The date of the text in that format, read in UTC; null for no text.
	 */
	public static Calendar parseDate(String format, String text) throws ParseException {
		if (TextUtils.isEmpty(text)) {
			return null;
		}
		final SimpleDateFormat parser = new SimpleDateFormat(format, Locale.US);
		parser.setTimeZone(TimeZone.getTimeZone("UTC"));
		final Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		calendar.setTime(parser.parse(text));
		return calendar;
	}
}
