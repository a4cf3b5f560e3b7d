/*
 * Stand-in for the SOAP library class org.a.a.h (≈ ksoap2's SoapObject) that the app calls: the
 * library is served by no reachable registry. A SOAP body element: namespace, name and its
 * properties in order. Written from the calls in utils/WebServiceThread and utils/SoapSendThread.
 */
package org.a.a;

import java.util.ArrayList;
import java.util.List;

public class h {
	final String namespace;
	final String name;
	final List<String> names = new ArrayList<String>();
	final List<Object> values = new ArrayList<Object>();

	public h(String namespace, String name) {
		this.namespace = namespace;
		this.name = name;
	}

	/** Adds a property (≈ addProperty); the request writes them in this order. */
	public h b(String name, Object value) {
		names.add(name);
		values.add(value);
		return this;
	}
}
