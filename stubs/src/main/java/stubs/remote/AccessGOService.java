/*
 * Stand-in for the GO look-up service of the interaction database (DatabaseAccess/AccessGO) that
 * the program queries for node annotations. For the comma-separated ids of search= it answers the
 * tab-separated rows of goinfo.txt (output=GOINFO: id, term, GO id, evidence, category) or of
 * syndesc.txt (output=SYNDESC: id, names separated by |, description), grouped by id.
 */
package stubs.remote;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

public class AccessGOService implements HttpHandler {

	private final List<String> goInfo;

	private final List<String> synonymsAndDescriptions;

	AccessGOService() throws IOException {
		goInfo = LocalServices.lines("goinfo.txt");
		synonymsAndDescriptions = LocalServices.lines("syndesc.txt");
	}

	public void handle(HttpExchange exchange) throws IOException {
		Map<String, String> p = LocalServices.parameters(exchange);
		List<String> table = "GOINFO".equals(p.get("output")) ? goInfo : "SYNDESC".equals(p.get("output")) ? synonymsAndDescriptions : null;
		StringBuilder reply = new StringBuilder();
		if (table != null && p.get("search") != null) {
			for (String id : p.get("search").split(",")) {
				for (String row : table) {
					if (row.startsWith(id + "\t"))
						reply.append(row).append('\n');
				}
			}
		}
		LocalServices.reply(exchange, "text/plain", reply.toString());
	}
}
