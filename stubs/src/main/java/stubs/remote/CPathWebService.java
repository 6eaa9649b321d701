/*
 * Stand-in for the cPath interaction search web service (webservice.do, version 1.0) that the
 * program's search form queries. It searches the interaction records of interactions.txt for the
 * cmd, q and organism given and answers the page of hits (startIndex, maxHits) as PSI-MI 1.0 XML,
 * their number for format=count_only, or an <error> document.
 */
package stubs.remote;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

public class CPathWebService implements HttpHandler {

	private static final List<String> COMMANDS = Arrays.asList("get_by_keyword", "get_by_interactor_name_xref", "get_by_organism",
			"get_by_experiment_type", "get_by_pmid", "get_by_database", "get_by_interactor_id");

	/**
	 * The record columns each command compares with q, in the order of COMMANDS. Columns: 0
	 * interaction, 1 database, 2 PubMed id, 3 experiment type, 4-6 and 7-9 accession, name and
	 * taxonomy id of the two interactors. A keyword matches when any of its words is in any column.
	 */
	private static final int[][] COLUMNS = { null, { 4, 5, 7, 8 }, { 6, 9 }, { 3 }, { 2 }, { 1 }, { 4, 7 } };

	private static final String ENTRY_SET = "<entrySet level=\"1\" version=\"1\" xmlns=\"net:sf:psidev:mi\""
			+ " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\""
			+ " xsi:schemaLocation=\"net:sf:psidev:mi http://psidev.sourceforge.net/mi/xml/src/MIF.xsd\">\n";

	private static final String INTERACTOR = "<proteinInteractor id=\"%1$s\">\n<names><shortLabel>%2$s</shortLabel></names>\n"
			+ "<xref><primaryRef db=\"UniProt\" id=\"%1$s\"/></xref>\n<organism ncbiTaxId=\"%3$s\"/>\n</proteinInteractor>\n";

	private static final String INTERACTION = "<interaction>\n<experimentList><experimentDescription id=\"%1$s\">"
			+ "<bibref><xref><primaryRef db=\"pubmed\" id=\"%3$s\"/></xref></bibref>"
			+ "<interactionDetection><names><shortLabel>%4$s</shortLabel></names></interactionDetection>"
			+ "</experimentDescription></experimentList>\n<participantList>\n"
			+ "<proteinParticipant><proteinInteractorRef ref=\"%5$s\"/></proteinParticipant>\n"
			+ "<proteinParticipant><proteinInteractorRef ref=\"%8$s\"/></proteinParticipant>\n"
			+ "</participantList>\n<xref><primaryRef db=\"%2$s\" id=\"%1$s\"/></xref>\n</interaction>\n";

	private final List<String[]> records = new ArrayList<String[]>();

	CPathWebService() throws IOException {
		for (String line : LocalServices.lines("interactions.txt"))
			records.add(line.split("\t"));
	}

	public void handle(HttpExchange exchange) throws IOException {
		Map<String, String> p = LocalServices.parameters(exchange);
		int command = COMMANDS.indexOf(p.get("cmd"));
		String q = p.get("q");
		if (command < 0) {
			LocalServices.reply(exchange, "text/xml", error(450, "Bad Command", "cmd=" + p.get("cmd")));
			return;
		}
		if (q == null || q.trim().length() == 0) {
			LocalServices.reply(exchange, "text/xml", error(452, "Bad Request, Missing Arguments", "q is empty"));
			return;
		}
		List<String[]> hits = new ArrayList<String[]>();
		String organism = p.get("organism");
		for (String[] r : records) {
			if (matches(r, command, q.trim()) && (organism == null || organism.equals(r[6]) || organism.equals(r[9])))
				hits.add(r);
		}
		if ("count_only".equals(p.get("format"))) {
			LocalServices.reply(exchange, "text/plain", hits.size() + "\n");
			return;
		}
		int start = Math.min(hits.size(), p.containsKey("startIndex") ? Integer.parseInt(p.get("startIndex")) : 0);
		int end = Math.min(hits.size(), start + (p.containsKey("maxHits") ? Integer.parseInt(p.get("maxHits")) : 10));
		if (start == end)
			LocalServices.reply(exchange, "text/xml", error(460, "No Results Returned", "No interactions found for " + p.get("cmd") + " " + q));
		else
			LocalServices.reply(exchange, "text/xml", psiMi(hits.subList(start, end)));
	}

	private static boolean matches(String[] record, int command, String q) {
		if (command == 0) {
			for (String word : q.toLowerCase().split("\\s+")) {
				for (String column : record) {
					if (column.toLowerCase().contains(word))
						return true;
				}
			}
			return false;
		}
		for (int column : COLUMNS[command]) {
			if (record[column].equalsIgnoreCase(q))
				return true;
		}
		return false;
	}

	/** One entry with the interactors, then the interactions, each tag that the reader joins on its own line. */
	private static String psiMi(List<String[]> hits) {
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n").append(ENTRY_SET);
		xml.append("<entry>\n<interactorList>\n");
		Set<String> written = new HashSet<String>();
		for (String[] r : hits) {
			for (int i = 4; i <= 7; i += 3) {
				if (written.add(r[i]))
					xml.append(String.format(INTERACTOR, escape(r[i]), escape(r[i + 1]), escape(r[i + 2])));
			}
		}
		xml.append("</interactorList>\n<interactionList>\n");
		for (String[] r : hits) {
			String[] escaped = new String[r.length];
			for (int i = 0; i < r.length; i++)
				escaped[i] = escape(r[i]);
			xml.append(String.format(INTERACTION, (Object[]) escaped));
		}
		return xml.append("</interactionList>\n</entry>\n</entrySet>\n").toString();
	}

	private static String error(int code, String message, String details) {
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<error>\n<error_code>" + code + "</error_code>\n<error_msg>" + message
				+ "</error_msg>\n<error_details>" + escape(details) + "</error_details>\n</error>\n";
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
