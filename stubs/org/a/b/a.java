/*
 * Stand-in for the SOAP library class org.a.b.a (≈ ksoap2's HttpTransportSE) that the app calls:
 * the library is served by no reachable registry. Posts a SOAP 1.1 envelope (org.a.a.j) over HTTP
 * and reads the answer back into it. Written from the calls in utils/WebServiceThread and
 * utils/SoapSendThread.
 */
package org.a.b;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.a.a.j;
import org.xmlpull.v1.XmlPullParserException;

public class a {
	private final String url;
	/** debug: prints the request and the response to System.out. */
	public boolean d;

	public a(String url) {
		this.url = url;
	}

	/** ≈ call(soapAction, envelope): sends env's request, then env.a holds the response body. */
	public void a(String soapAction, j env) throws IOException, XmlPullParserException {
		byte[] request = env.createRequest();
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			connection.setConnectTimeout(20000);
			connection.setReadTimeout(20000);
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
			connection.setRequestProperty("SOAPAction", "\"" + (soapAction == null ? "" : soapAction) + "\"");
			connection.setFixedLengthStreamingMode(request.length);
			OutputStream out = connection.getOutputStream();
			out.write(request);
			out.close();
			int status = connection.getResponseCode();
			// A SOAP fault comes with status 500 and an envelope in the error stream.
			InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
			if (in == null) {
				throw new IOException("HTTP " + status);
			}
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n = in.read(buf); n > 0; n = in.read(buf)) {
				body.write(buf, 0, n);
			}
			in.close();
			if (d) {
				System.out.println("SOAP request: " + new String(request, "UTF-8"));
				System.out.println("SOAP response " + status + ": " + body.toString("UTF-8"));
			}
			env.parseResponse(new ByteArrayInputStream(body.toByteArray()));
		} finally {
			connection.disconnect();
		}
	}
}
