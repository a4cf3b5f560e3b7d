/*
 * Stand-in for the product's web service (its server is not reachable), for tests and for trying the
 * app on this machine. JDK only. It answers, from the state it keeps, every SOAP 1.1 method the app
 * calls at pref "url" (namespace http://tempuri.org/) and acks the UDP call reports that
 * utils/PacketBuilder builds and service/BaseService sends to pref "ipstr", port 2122, and takes the
 * reject voices that ui/RecordPositiveListener uploads over TCP to pref "ipstr", pref "port" (2122).
 * Its answers are those of an UNPAID user: no order is accepted, no membership days, no paid feature.
 *
 * By hand:  java -cp target/classes standin.WebServiceStandIn [httpPort [udpPort]]   (8090, 2122)
 * then set the prefs url = http://<host>:8090/ and ipstr = <host>.
 * In tests: new WebServiceStandIn().start(httpPort, udpPort), startUploads(tcpPort) ... stop(); ports 0 pick free ones.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class WebServiceStandIn {
	static final String NS = "http://tempuri.org/";
	static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

	/** One UDP call report: the caller's number, the voice code, the packet's seqid, the user's number. */
	public static final class Report {
		public final String number, userNumber;
		public final int voice, seqid;

		Report(String number, int voice, int seqid, String userNumber) {
			this.number = number;
			this.voice = voice;
			this.seqid = seqid;
			this.userNumber = userNumber;
		}
	}

	/** One voice upload: the user's number, msg_id, msg_voice, the file name and the WAV bytes. */
	public static final class Upload {
		public final String user, name, fileName;
		public final int id;
		public final byte[] data;

		Upload(String user, int id, String name, String fileName, byte[] data) {
			this.user = user;
			this.id = id;
			this.name = name;
			this.fileName = fileName;
			this.data = data;
		}
	}

	/** Every SOAP request, in order: "method" plus its parameters by name. */
	public final List<Map<String, String>> requests = Collections.synchronizedList(new ArrayList<Map<String, String>>());
	/** Numbers registered by SetRegUser, by imsi. */
	public final Map<String, String> registered = Collections.synchronizedMap(new LinkedHashMap<String, String>());
	/** UDP call reports received (each one was acked). */
	public final List<Report> reports = Collections.synchronizedList(new ArrayList<Report>());
	/** Voice uploads received (each one answered 1 = stored). */
	public final List<Upload> uploads = Collections.synchronizedList(new ArrayList<Upload>());
	/** Version GetUpdateUrl offers; -1 = the version the app sends, i.e. "already latest". */
	public volatile int latestVersion = -1;
	/** Prints each request and report to System.out (main sets it). */
	public volatile boolean verbose;

	private final List<String[]> missedCalls = new ArrayList<String[]>();
	private HttpServer http;
	private DatagramSocket udp;
	private ServerSocket tcp;

	public static void main(String[] args) throws IOException {
		WebServiceStandIn s = new WebServiceStandIn();
		s.verbose = true;
		s.start(args.length > 0 ? Integer.parseInt(args[0]) : 8090, args.length > 1 ? Integer.parseInt(args[1]) : 2122);
		s.startUploads(s.udpPort()); // TCP and UDP ports are separate: the app uses one number for both
		System.out.println("web-service stand-in: SOAP on http port " + s.httpPort() + ", UDP reports and TCP voice uploads on port "
				+ s.udpPort());
	}

	public void start(int httpPort, int udpPort) throws IOException {
		http = HttpServer.create(new InetSocketAddress(httpPort), 0);
		http.createContext("/", this::handle);
		http.start();
		udp = new DatagramSocket(udpPort);
		Thread t = new Thread(this::receiveReports, "standin-udp");
		t.setDaemon(true);
		t.start();
	}

	/** Takes voice uploads on the TCP port (0 = a free one) and returns it. */
	public int startUploads(int port) throws IOException {
		tcp = new ServerSocket(port);
		Thread t = new Thread(this::receiveUploads, "standin-tcp");
		t.setDaemon(true);
		t.start();
		return tcp.getLocalPort();
	}

	public void stop() {
		http.stop(0);
		udp.close();
		if (tcp != null) try {
			tcp.close();
		} catch (IOException e) {
		}
	}

	public int httpPort() {
		return http.getAddress().getPort();
	}

	public int udpPort() {
		return udp.getLocalPort();
	}

	/** The requests of one SOAP method, e.g. calls("SetStaus"), calls("test") (feedback). */
	public List<Map<String, String>> calls(String method) {
		List<Map<String, String>> out = new ArrayList<Map<String, String>>();
		synchronized (requests) {
			for (Map<String, String> r : requests) {
				if (method.equals(r.get("method"))) out.add(r);
			}
		}
		return out;
	}

	/** A call that reached the service while the user was busy; GetCallerSum(userNumber) hands it out once. */
	public synchronized void addMissedCall(String userNumber, String caller, String time) {
		missedCalls.add(new String[] { userNumber, caller, time });
	}

	private void handle(HttpExchange ex) throws IOException {
		if ("GET".equals(ex.getRequestMethod())) {
			// The APK that GetUpdateUrl points to: placeholder bytes.
			byte[] apk = new byte[4096];
			apk[0] = 'P';
			apk[1] = 'K';
			send(ex, ex.getRequestURI().getPath().endsWith(".apk") ? 200 : 404, "application/vnd.android.package-archive", apk);
			return;
		}
		String method = "?";
		try {
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			f.setNamespaceAware(true);
			Node body = f.newDocumentBuilder().parse(ex.getRequestBody()).getElementsByTagNameNS(ENV, "Body").item(0);
			Map<String, String> p = new LinkedHashMap<String, String>();
			for (Node n = body.getFirstChild(); n != null; n = n.getNextSibling()) {
				if (n instanceof Element) {
					method = n.getLocalName();
					for (Node c = n.getFirstChild(); c != null; c = c.getNextSibling()) {
						if (c instanceof Element) p.put(c.getLocalName(), c.getTextContent());
					}
					break;
				}
			}
			p.put("method", method);
			requests.add(p);
			String result = answer(method, p, ex.getRequestHeaders().getFirst("Host"));
			if (verbose) System.out.println(p + " -> " + result);
			if (result == null) {
				soap(ex, 500, "<soap:Fault><faultcode>soap:Client</faultcode><faultstring>unknown method " + esc(method)
						+ "</faultstring></soap:Fault>");
			} else {
				soap(ex, 200, "<" + method + "Response xmlns=\"" + NS + "\"><" + method + "Result>" + esc(result) + "</"
						+ method + "Result></" + method + "Response>");
			}
		} catch (Exception e) {
			soap(ex, 500, "<soap:Fault><faultcode>soap:Server</faultcode><faultstring>" + esc(String.valueOf(e)) + "</faultstring></soap:Fault>");
		}
	}

	/** The result strings utils/WebServiceThread.handleResult and utils/SoapSendThread read. */
	private String answer(String method, Map<String, String> p, String host) {
		switch (method) {
		case "SetStaus": // reply-mode switch (voice 10000 = cancel); anything else than "ok" makes the app send the fallback SMS
			return p.get("number") == null || p.get("number").isEmpty() ? "no" : "ok";
		case "GetUpdateUrl":
			return latestVersion > Integer.parseInt(p.get("VerApp")) ? "http://" + host + "/lmgj.apk" : "no";
		case "GetConfig":
			return "0";
		case "SetRegUser":
			registered.put(String.valueOf(p.get("imsi")), p.get("number"));
			return "ok";
		case "GetUserCharging": { // permission "0" (not a member) + the 11-digit number, no paid parts
			String number = registered.get(String.valueOf(p.get("imsi")));
			return number != null && number.length() == 11 ? "0" + number : "NoUser";
		}
		case "SetUserCharging": // an order is never accepted
			return "no";
		case "GetUserDate": // no membership days left
			return "no";
		case "GetCallerSum":
			return missedCallsOf(p.get("number"));
		case "test": // feedback; the app checks that its voice code comes back
			return p.get("voice");
		default:
			return null;
		}
	}

	/** "time#number*time#number*" as WebServiceThread task 7 splits it (number -> calling_number), or "0". */
	private synchronized String missedCallsOf(String userNumber) {
		StringBuilder s = new StringBuilder();
		for (Iterator<String[]> it = missedCalls.iterator(); it.hasNext();) {
			String[] c = it.next();
			if (c[0].equals(userNumber)) {
				s.append(c[2]).append('#').append(c[1]).append('*');
				it.remove();
			}
		}
		return s.length() == 0 ? "0" : s.toString();
	}

	/**
	 * Report packet (utils/PacketBuilder, ints little-endian): length, type 1, seqid, content length,
	 * content (the caller's number), the user's number (11 bytes), action (voice). The ack is read by
	 * service/MessageHandler with PacketBuilder.bytesToInt, i.e. big-endian: length, MIN_VALUE + 1, seqid.
	 */
	private void receiveReports() {
		byte[] buf = new byte[512];
		while (!udp.isClosed()) {
			DatagramPacket in = new DatagramPacket(buf, buf.length);
			try {
				udp.receive(in);
				ByteBuffer b = ByteBuffer.wrap(buf, 0, in.getLength()).order(ByteOrder.LITTLE_ENDIAN);
				int len = in.getLength() >= 16 ? b.getInt(12) : -1;
				if (len < 0 || b.getInt(4) != 1 || 16 + len + 15 > in.getLength()) continue;
				Report r = new Report(new String(buf, 16, len, StandardCharsets.US_ASCII), b.getInt(16 + len + 11), b.getInt(8),
						new String(buf, 16 + len, 11, StandardCharsets.US_ASCII));
				reports.add(r);
				if (verbose) System.out.println("report seqid " + r.seqid + ": " + r.number + " voice " + r.voice + " user " + r.userNumber);
				byte[] ack = ByteBuffer.allocate(12).putInt(12).putInt(Integer.MIN_VALUE + 1).putInt(r.seqid).array();
				udp.send(new DatagramPacket(ack, ack.length, in.getSocketAddress()));
			} catch (IOException e) {
				if (verbose && !udp.isClosed()) e.printStackTrace();
			}
		}
	}

	/** An upload as ui/RecordPositiveListener writes it: UTF user, int id, UTF name, UTF file name, long length, bytes. */
	private void receiveUploads() {
		while (!tcp.isClosed()) {
			try (Socket c = tcp.accept()) {
				DataInputStream in = new DataInputStream(c.getInputStream());
				String user = in.readUTF();
				int id = in.readInt();
				String name = in.readUTF(), fileName = in.readUTF();
				byte[] data = new byte[(int) in.readLong()];
				in.readFully(data);
				uploads.add(new Upload(user, id, name, fileName, data));
				if (verbose) System.out.println("upload " + fileName + " (" + data.length + " bytes) from " + user);
				new DataOutputStream(c.getOutputStream()).writeInt(1);
			} catch (IOException e) {
				if (verbose && !tcp.isClosed()) e.printStackTrace();
			}
		}
	}

	private static void soap(HttpExchange ex, int status, String inner) throws IOException {
		send(ex, status, "text/xml; charset=utf-8", ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"" + ENV
				+ "\"><soap:Body>" + inner + "</soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	private static String esc(String t) {
		return t == null ? "" : t.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
