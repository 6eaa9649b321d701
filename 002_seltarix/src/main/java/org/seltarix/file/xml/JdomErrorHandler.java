package org.seltarix.file.xml;

import org.seltarix.AppFrame;
import org.seltarix.gui.Console;
import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Reports the problems a parser finds in an XML file to the console. A fatal error also stops
 * the parse.
 */
public class JdomErrorHandler implements ErrorHandler {

	/**
	 * @param parent the window of the file being parsed; the reports go to its console
	 */
	public JdomErrorHandler(AppFrame parent) {
	}

	/**
	 * SAX gives -1 for a line or column it does not know.
	 */
	private static String describe(SAXParseException e) {
		return "line " + e.getLineNumber() + ", column " + e.getColumnNumber() + ": " + e.getMessage();
	}

	/**
	 * Warnings and errors are only reported; the parse goes on.
	 */
	public void warning(SAXParseException e) {
		Console.getInstance().print(Console.MESSAGE_TYPE.WARNING, describe(e));
	}

	public void error(SAXParseException e) {
		Console.getInstance().print(Console.MESSAGE_TYPE.ERROR, describe(e));
	}

	public void fatalError(SAXParseException e) throws SAXException {
		Console.getInstance().print(Console.MESSAGE_TYPE.ERROR, describe(e));
		// Rethrowing after the report ends the parse.
		throw e;
	}
}
