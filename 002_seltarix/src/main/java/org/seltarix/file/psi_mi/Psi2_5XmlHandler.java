/*
 * Loads and saves PSI-MI 2.5 XML networks. Loading passes the file path to Psi2_5Reader, which
 * parses it into a Network. On success the network is renamed after the file, its features are
 * updated, a graph panel is built and a count of interactors and interactions goes to the console.
 * Saving writes the panel's network through Psi2_5Writer and reports any failure both on the
 * console and in an error dialog. File names are accepted by their .xml or .psi25 ending.
 */
package org.seltarix.file.psi_mi;

import java.io.File;
import java.io.IOException;

import javax.swing.JOptionPane;
import javax.xml.transform.TransformerConfigurationException;

import org.seltarix.AppFrame;
import org.seltarix.datastructure.Network;
import org.seltarix.file.FileHandler;
import org.seltarix.file.FileHandlerException;
import org.seltarix.gui.Console;
import org.seltarix.gui.opengl.OGLGraphPanel;
import org.seltarix.tasks.LongTaskMediator;
import org.xml.sax.SAXException;

/**
 * 
 *         <p/>
 *         File format handler for PSI-MI 2.5 XML networks
 */

public class Psi2_5XmlHandler extends FileHandler {
	
	@Override
	public OGLGraphPanel loadFile(File file)
	throws FileHandlerException {
		PsiReader psiReader = new Psi2_5Reader();
		// readPsi returns false when parsing fails, and the reader has already shown its own
		// dialog if a task mediator exists, so null is returned here with no further message.
		boolean ans = psiReader.readPsi(file.getAbsolutePath(), PsiReader.SchemaType.PSIMI25_XML_SCHEMA);
		if(!ans)
			return null;
		else
		{
			Network network = psiReader.getNetwork();
			if (network != null) {

				//update network name to be the same with file
				network.name = file.getName();

				// The interactor count is nodeSize minus subsetSize, e.g. 12 nodes with 2 subsets
				// gives "Read file with 10 interactors".
				String message = new StringBuilder("Read file with ").append(network.nodeSize()-network.subsetSize()).append(" interactors").toString();
				message = new StringBuilder(message).append(" and ").append(network.regEdgeSize()).append(" interactions").toString();

				network.updateFeatures();
				OGLGraphPanel panel = new OGLGraphPanel(network, true, 7 );

				Console.getInstance().print(panel, Console.MESSAGE_TYPE.INFO, message);
				return panel;
			}
			else
				return null;

		}


	}

	@Override
	public void saveFile(OGLGraphPanel panel, File file) throws FileHandlerException {

		// Every catch prints to the console, dumps the stack trace and shows a dialog. Only
		// IOException uses the fixed text "PSI export error", and nothing is rethrown as
		// FileHandlerException.
		try {
			PsiWriter psiWriter = new Psi2_5Writer(file);

			psiWriter.write(panel.network);

			Console.getInstance().print( panel,  Console.MESSAGE_TYPE.INFO, "Saved network as PSI-MI 2.5 format in " + file.getAbsolutePath()  );

		} catch (IOException ex) {
			Console.getInstance().print(Console.MESSAGE_TYPE.ERROR, ex.getMessage());
			ex.printStackTrace();
			showErrorMsg( "PSI export error" );
		} catch (TransformerConfigurationException ex) {
			Console.getInstance().print(Console.MESSAGE_TYPE.ERROR, ex.getMessage());
			ex.printStackTrace();
			showErrorMsg( ex.getMessage() );
		} catch (  SAXException ex) {
			Console.getInstance().print(Console.MESSAGE_TYPE.ERROR, ex.getMessage());
			ex.printStackTrace();
			showErrorMsg( ex.getMessage() );
		} catch (  Exception ex) {
			Console.getInstance().print(Console.MESSAGE_TYPE.ERROR, ex.getMessage());
			ex.printStackTrace();
			showErrorMsg( ex.getMessage() );
		}
	}

	@Override
	public boolean supportsSave() {
		return true;
	}

	@Override
	public boolean accept(File f) {
		// Directories always pass, so a file chooser using this filter still lists them.
		if (f.isDirectory() )
			return true;
		else if (isValidFileName(f.getName() ))
			return true;
		else
			return false;
	}

	@Override
	public String addDefaultExtension(String input) {
		return new StringBuilder(String.valueOf(input)).append(".xml").toString();
	}

	@Override
	public boolean isValidFileName(String input) {
		if (input.endsWith(".xml") ||
				input.endsWith(".psi25") )
			return true;
		else
			return false;
	}

	@Override
	public String getDescription() {
		return "(.xml, .psi25) PSI-MI 2.5 XML Format";
	}
	
	/**
	 * Uses the task mediator's dialog when a mediator instance exists, otherwise a plain dialog
	 * over the main application frame.
	 */
	private void showErrorMsg(String msg, String title) {
		LongTaskMediator mediator = LongTaskMediator.getInstance();
		
		if (mediator != null) {
			mediator.showMessageDialog(msg, title, JOptionPane.ERROR_MESSAGE);
		} else {
			JOptionPane.showMessageDialog(
					AppFrame.getInstance(), 
					msg, 
					title, 
					JOptionPane.ERROR_MESSAGE);
		}
	}
	
	private void showErrorMsg(String msg) {
		showErrorMsg( msg, "Error" );
	}

	@Override
	public boolean applyInitialLayout() {
		return true;
	}	
}
