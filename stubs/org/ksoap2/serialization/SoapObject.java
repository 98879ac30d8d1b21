package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

/*
 * Stand-in for the kSOAP2 library (org.ksoap2; not served by Maven Central): only the members the
 * account login calls. An element of a SOAP body with its properties (child elements or values) in order.
 */
public class SoapObject {
	protected final String namespace;
	protected final String name;
	protected final List<PropertyInfo> properties = new ArrayList<>();

	public SoapObject(String namespace, String name) {
		this.namespace = namespace;
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public SoapObject addProperty(PropertyInfo info) {
		properties.add(info);
		return this;
	}

	public SoapObject addSoapObject(SoapObject child) {
		final PropertyInfo info = new PropertyInfo();
		info.name = child.name;
		info.namespace = child.namespace;
		info.value = child;
		return addProperty(info);
	}

	public int getPropertyCount() {
		return properties.size();
	}

	public Object getProperty(int index) {
		return properties.get(index).value;
	}

	public void getPropertyInfo(int index, PropertyInfo info) {
		final PropertyInfo p = properties.get(index);
		info.name = p.name;
		info.namespace = p.namespace;
		info.value = p.value;
	}

	/**
	 * The value of the first property of that name, or defaultThing when there is none.
	 */
	public Object getPropertySafely(String name, Object defaultThing) {
		for (PropertyInfo p : properties) {
			if (name.equals(p.name)) {
				return p.value;
			}
		}
		return defaultThing;
	}
}
