package org.seltarix.file.psi_mi;

import java.io.File;

import javax.swing.JOptionPane;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.seltarix.tasks.LongTaskMediator;

/**
 * Parses a PSI-MI 2.5 XML file to build a network.
 * The parser behavior is described in {@link PsiContentHandler} javadoc
 */
public class Psi2_5Reader extends PsiReader {

	/**
	 * Constructor.
	 */
	public Psi2_5Reader() {
		super();
	}

	/**
	 * Read PSI xml file in SAX ways.
	 *
	 * @param filename xml file
	 */
	@Override
    public boolean readPsi(String filename, PsiReader.SchemaType schemaType) {
		// Create a JAXP SAXParserFactory and configure it
		SAXParserFactory factory = SAXParserFactory.newInstance();
		// Namespace awareness must be on for the namespace-prefixes feature to have effect.
		factory.setNamespaceAware(true);

			try {
				// A parser that rejects any of these features throws here. The empty catch then
				// leaves its defaults and parsing still proceeds.
				factory.setFeature("http://xml.org/sax/features/namespace-prefixes",true );
				// do not resolve external entities
				factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (Exception e) {
			}


		PsiContentHandler psiContentHandler = new PsiContentHandler(network, schemaType  );
		psiContentHandler.storeAllData( true );
		File inputFile = new File(filename);

		// Parse the input
		try {
			SAXParser parser = factory.newSAXParser();
			// Parsing fills the inherited network through the content handler. Any exception,
			// including a malformed file, ends in the catch below.
			parser.parse(   inputFile, psiContentHandler );
			return true;

		} catch (Exception ex) {
			// Sets progress to 100 and the status to Error so the task display finishes. Without a
			// mediator, only the stack trace is printed.
			LongTaskMediator mediator = LongTaskMediator.getInstance();

			if (mediator != null) {
				mediator.setProgress(100);
				mediator.setStatus("Error");
				String errMsg = "Error parsing PSI document";
				mediator.showMessageDialog(errMsg, "Error", JOptionPane.ERROR_MESSAGE);
			}

			ex.printStackTrace();
			return false;
		}
	}
}
