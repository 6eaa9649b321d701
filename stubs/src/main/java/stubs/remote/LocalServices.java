/*
 * Starts the local stand-ins for the two web services the program queries and that can't be
 * reached from here: the cPath interaction search (CPathWebService) and the GO look-up of the
 * interaction database (AccessGOService). Both answer from data files shipped beside them.
 */
package stubs.remote;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class LocalServices {

	/**
	 * Serves both on this machine at the paths the program names, on the port (0 for a free one).
	 */
	public static HttpServer start(int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/cpath/webservice.do", new CPathWebService());
		server.createContext("/DatabaseAccess/AccessGO", new AccessGOService());
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		int port = start(args.length > 0 ? Integer.parseInt(args[0]) : 0).getAddress().getPort();
		System.out.println("-Dcpath.url=http://localhost:" + port + "/cpath/webservice.do -Dophid.url=http://localhost:" + port + "/DatabaseAccess/");
	}

	/** The lines of a data file beside this class, without empty lines and # comments. */
	static List<String> lines(String name) throws IOException {
		List<String> lines = new ArrayList<String>();
		BufferedReader in = new BufferedReader(new InputStreamReader(LocalServices.class.getResourceAsStream(name), "UTF-8"));
		for (String line = in.readLine(); line != null; line = in.readLine()) {
			if (line.length() > 0 && !line.startsWith("#"))
				lines.add(line);
		}
		in.close();
		return lines;
	}

	static Map<String, String> parameters(HttpExchange exchange) throws IOException {
		Map<String, String> parameters = new HashMap<String, String>();
		String query = exchange.getRequestURI().getRawQuery();
		for (String pair : query == null ? new String[0] : query.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				parameters.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
		return parameters;
	}

	static void reply(HttpExchange exchange, String type, String text) throws IOException {
		byte[] body = text.getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", type + "; charset=UTF-8");
		exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
