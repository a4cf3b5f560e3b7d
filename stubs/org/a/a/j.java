/*
 * Stand-in for the SOAP library class org.a.a.j (≈ ksoap2's SoapSerializationEnvelope) that the app
 * calls: the library is served by no reachable registry. A SOAP 1.1 envelope: it writes the request
 * body (an h) as XML and reads the response body back into an h. Written from the calls in
 * utils/WebServiceThread and utils/SoapSendThread, which read the result with (String) a().
 */
package org.a.a;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class j {
	static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
	static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";

	/** bodyIn: the response element read by parseResponse, an h, or null. */
	public Object a;
	/** bodyOut: the request, set by a(Object). */
	public Object b;
	/** dotNet: true writes the parameters in the method's namespace, false leaves them unqualified. */
	public boolean p;
	/** SOAP version as ksoap2 numbers it; 110 (SOAP 1.1) is the only one written. */
	final int version;
	private String fault;

	public j(int version) {
		this.version = version;
	}

	/** ≈ setOutputSoapObject. */
	public void a(Object body) {
		b = body;
	}

	/** ≈ getResponse: the text of the first element in the response (the &lt;Method&gt;Result). */
	public Object a() throws IOException {
		if (fault != null) {
			throw new IOException("SOAP fault: " + fault);
		}
		h in = (h) a;
		return in == null || in.values.isEmpty() ? null : in.values.get(0);
	}

	/** The request document in UTF-8. */
	public byte[] createRequest() throws IOException {
		h out = (h) b;
		String tag = p ? out.name : "n0:" + out.name;
		StringBuilder s = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		s.append("<v:Envelope xmlns:i=\"").append(XSI).append("\" xmlns:v=\"").append(ENV).append("\"><v:Body>");
		s.append('<').append(tag).append(p ? " xmlns=\"" : " xmlns:n0=\"").append(escape(out.namespace)).append("\">");
		for (int k = 0; k < out.names.size(); k++) {
			String n = out.names.get(k);
			Object v = out.values.get(k);
			if (v == null) {
				s.append('<').append(n).append(" i:nil=\"true\" />");
			} else {
				s.append('<').append(n).append('>').append(escape(v.toString())).append("</").append(n).append('>');
			}
		}
		s.append("</").append(tag).append("></v:Body></v:Envelope>");
		return s.toString().getBytes("UTF-8");
	}

	/** Reads a response document: its Body element's first child becomes a (or the fault). */
	public void parseResponse(InputStream in) throws IOException, XmlPullParserException {
		a = null;
		fault = null;
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(in, null);
		int event = parser.next();
		while (event != XmlPullParser.END_DOCUMENT && !(event == XmlPullParser.START_TAG && "Body".equals(parser.getName()))) {
			event = parser.next();
		}
		if (event == XmlPullParser.END_DOCUMENT) {
			throw new XmlPullParserException("no SOAP Body in the response");
		}
		parser.nextTag();
		if ("Fault".equals(parser.getName())) {
			fault = "unknown";
			for (event = parser.next(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (event == XmlPullParser.START_TAG && "faultstring".equals(parser.getName())) {
					fault = parser.nextText();
					break;
				}
			}
			return;
		}
		h body = new h(parser.getNamespace(), parser.getName());
		while (parser.nextTag() == XmlPullParser.START_TAG) {
			String n = parser.getName();
			boolean nil = "true".equals(parser.getAttributeValue(XSI, "nil"));
			String text = parser.nextText();
			body.b(n, nil ? null : text);
		}
		a = body;
	}

	static String escape(String t) {
		return t.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
