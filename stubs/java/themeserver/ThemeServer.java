/*
 * Stand-in for the theme web service at themes.example, which can't be had here. A small HTTP
 * server over the data folder stubs/themes-data (or the folder named by system property
 * "themes.data"), one sub-folder per theme:
 *   POST /keyboardo/ws_keyboardo.asmx      get_name_as_asked: the themes' names (the folder names,
 *                                          capitalised); get_id_as_asked: their ids (the folder
 *                                          names), in the same order
 *   POST /ws_keyboarddictionary.asmx       get_url_as_asked(category, subcategory): the URLs of
 *                                          the files in data folder category/subcategory
 *   GET  /keyboardo/<name>.png             the theme's screenshot (<name>/<name>.png)
 *   GET  /keyboardo/<name>.zip             the theme folder zipped on the fly, entries "<name>/..."
 *   GET  /<path>                           any other data file (the URLs get_url_as_asked gives)
 * The app reaches it through the JVM proxy setting, so request lines may hold the absolute URL
 * http://themes.example/...; only its path is used.
 * Run: java -cp <classes> themeserver.ThemeServer <port>
 */
package themeserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

public class ThemeServer implements HttpHandler {
	static final String HOST = "http://themes.example/";

	private final HttpServer server;
	private final File data;

	private ThemeServer(int port, File data) throws IOException {
		this.data = data;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this);
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
	}

	/** A running server on 127.0.0.1:port. */
	public static ThemeServer start(int port) {
		String dir = System.getProperty("themes.data", "stubs/themes-data");
		try {
			return new ThemeServer(port, new File(dir).getAbsoluteFile());
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 18089;
		start(port);
		System.out.println("theme server on 127.0.0.1:" + port);
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			if ("POST".equals(ex.getRequestMethod()))
				answerSoap(ex, path);
			else if (path.startsWith("/keyboardo/") && path.endsWith(".zip"))
				send(ex, 200, "application/zip", zip(path.substring(11, path.length() - 4)));
			else if (path.startsWith("/keyboardo/") && path.endsWith(".png")) {
				String name = path.substring(11, path.length() - 4);
				sendFile(ex, new File(data, name + "/" + name + ".png"));
			} else
				sendFile(ex, new File(data, path));
		} catch (Exception e) {
			send(ex, 500, "text/plain", String.valueOf(e).getBytes("UTF-8"));
		} finally {
			ex.close();
		}
	}

	private void answerSoap(HttpExchange ex, String path) throws Exception {
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		f.setNamespaceAware(true);
		Document request = f.newDocumentBuilder().parse(ex.getRequestBody());
		List<String> result = new ArrayList<String>();
		String ns, method = request.getElementsByTagNameNS("*", "Body").item(0).getFirstChild().getLocalName();
		if (path.equals("/keyboardo/ws_keyboardo.asmx")
				&& (method.equals("get_name_as_asked") || method.equals("get_id_as_asked"))) {
			ns = "ns_keyboardo";
			for (String name : list(data))
				if (new File(data, name).isDirectory())
					result.add(method.equals("get_id_as_asked") ? name
							: Character.toUpperCase(name.charAt(0)) + name.substring(1));
		} else if (path.equals("/ws_keyboarddictionary.asmx") && method.equals("get_url_as_asked")) {
			ns = "ns_keyboarddictionary";
			String category = param(request, "category"), sub = param(request, "subcategory");
			File folder = new File(data, category + "/" + sub);
			if (category.contains("..") || sub.contains(".."))
				folder = data;
			for (String name : list(folder))
				if (new File(folder, name).isFile())
					result.add(HOST + category + "/" + sub + "/" + name);
		} else {
			String fault = "<soap:Fault><faultcode>soap:Client</faultcode><faultstring>no service "
					+ escape(method) + " at " + escape(path) + "</faultstring></soap:Fault>";
			send(ex, 500, "text/xml; charset=utf-8", soap(fault));
			return;
		}
		StringBuilder sb = new StringBuilder();
		sb.append('<').append(method).append("Response xmlns=\"").append(ns).append("\"><")
				.append(method).append("Result>");
		for (String s : result)
			sb.append("<string>").append(escape(s)).append("</string>");
		sb.append("</").append(method).append("Result></").append(method).append("Response>");
		send(ex, 200, "text/xml; charset=utf-8", soap(sb.toString()));
	}

	private static String param(Document request, String name) {
		NodeList l = request.getElementsByTagNameNS("*", name);
		return l.getLength() == 0 ? "" : l.item(0).getTextContent();
	}

	private static byte[] soap(String body) throws IOException {
		return ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap="
				+ "\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>" + body
				+ "</soap:Body></soap:Envelope>").getBytes("UTF-8");
	}

	private static String[] list(File folder) {
		String[] names = folder.list();
		if (names == null)
			return new String[0];
		Arrays.sort(names);
		return names;
	}

	/** The theme folder as a zip whose entries start with "<name>/". */
	private byte[] zip(String name) throws IOException {
		File folder = new File(data, name);
		if (name.contains("..") || !folder.isDirectory())
			return null;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(bytes);
		add(zip, folder, name + "/");
		zip.close();
		return bytes.toByteArray();
	}

	private static void add(ZipOutputStream zip, File folder, String entry) throws IOException {
		zip.putNextEntry(new ZipEntry(entry));
		zip.closeEntry();
		for (String name : list(folder)) {
			File f = new File(folder, name);
			if (f.isDirectory()) {
				add(zip, f, entry + name + "/");
			} else {
				zip.putNextEntry(new ZipEntry(entry + name));
				zip.write(read(f));
				zip.closeEntry();
			}
		}
	}

	private void sendFile(HttpExchange ex, File f) throws IOException {
		boolean ok = f.isFile() && !ex.getRequestURI().getPath().contains("..");
		send(ex, 200, f.getName().endsWith(".png") ? "image/png" : "application/octet-stream",
				ok ? read(f) : null);
	}

	/** Sends the bytes, or 404 when there are none. */
	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		if (body == null) {
			code = 404;
			body = "not found".getBytes("UTF-8");
			type = "text/plain";
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	private static byte[] read(File f) throws IOException {
		InputStream in = new FileInputStream(f);
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0;)
				out.write(buf, 0, n);
			return out.toByteArray();
		} finally {
			in.close();
		}
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
