/*
 * Splits a GML text file into a flat list of tokens when it is constructed, and callers then walk
 * that list through the iterator. Lines starting with '#' are skipped. Double-quoted strings
 * become single tokens that keep their quotes, even across line breaks. Unquoted text is split on
 * spaces and tabs, with '[' and ']' becoming tokens of their own.
 */
package org.seltarix.file.gml;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

public class FileTokenizer implements Iterable<String> {

	File file = null;

	Vector<String> tokens = new Vector<String>();

	public FileTokenizer(File file) throws IOException {
		this.file = file;
		parse();
	}

	void parse() throws IOException {
		BufferedReader buf = new BufferedReader(new FileReader(file));
		try {
			String line; 
			while((line = buf.readLine()) != null) {
				if(line.startsWith("#"))
					continue;
				// Alternates between taking off a leading quoted token and tokenizing the unquoted
				// text before the next quote, so the assert below holds once the loop breaks; a
				// '#' inside quotes is therefore never treated as a comment.
				while(true) {
					if(line.startsWith("\"")) {
						if(line.indexOf("\"", 1) > 0) {
							addToken(line.substring(0, line.indexOf("\"", 1)+1));
							line = line.substring(line.indexOf("\"", 1)+1, line.length());
						} else {
							// quoted string continues on the next line
							String nextLine = buf.readLine();
							// An unclosed quote pulls in the next line, joined with the platform
							// line separator, and the loop tries again; running out of lines
							// throws.
							if(nextLine != null)
								line = line+System.getProperty("line.separator")+nextLine;
							else
								throw new RuntimeException("Premature end of file reached: Missing '\"'");
						}
					} else if(line.contains("\"")) {
						String str = line.substring(0, line.indexOf("\""));
						runTokenizerOn(str);
						line = line.substring(line.indexOf("\""), line.length());
					} else
						break;
				}
				
				assert(line.indexOf("\"") == -1);

				// Only the unquoted rest of the line is left here, so cutting at '#' removes a
				// trailing comment.
				if(line.contains("#")) {
					line = line.substring(0, line.indexOf("#"));
				}

				runTokenizerOn(line);
			}
		} finally {
			buf.close();
		}
	}

	private void addToken(String substring) {
		tokens.add(substring);
	}

	private void runTokenizerOn(String str) {
		assert(str.indexOf("\"") == -1);
		StringTokenizer tokenizer = new StringTokenizer(str, " \t");
		while(tokenizer.hasMoreTokens()) {
			String token = tokenizer.nextToken();
			// Example: "[id]" yields "[", "id", "]"; a '[' is split off only at the start of what
			// remains, while a ']' is split off wherever it occurs.
			while(true) {
				if(token.startsWith("[")) {
					tokens.add("[");
					token = token.substring(1, token.length());
				} else if(token.contains("]")) {
					tokens.add(token.substring(0, token.indexOf("]")));
					tokens.add("]");
					token = token.substring(token.indexOf("]")+1, token.length());
				} else {
					if(token.length() > 0)
						tokens.add(token);
					break;
				}
			}
		}
	}

	public Iterator<String> iterator() {
		return tokens.iterator();
	}

}
