/*
 * Loads BioPAX OWL files into a graph panel and never saves them. readBiopaxOwlFile builds a
 * Network, hands the file stream to a BioPAX Level 2 reader and attaches network-wide XML data. It
 * then creates nodes for each participant and interaction class, extracts interactions, runs the
 * complex pass and pastes the base network last. loadFile reports counts for the result. Any
 * exception yields null after the error is printed, and a dialog is also shown when a mediator
 * exists.
 */
package org.seltarix.file.biopax;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import javax.swing.JOptionPane;

import org.seltarix.datastructure.Network;
import org.seltarix.feature.xml.XMLDataFeature;
import org.seltarix.file.FileHandler;
import org.seltarix.file.FileHandlerException;
import org.seltarix.gui.Console;
import org.seltarix.gui.opengl.OGLGraphPanel;
import org.seltarix.tasks.LongTaskMediator;

public class BiopaxFileHandler extends FileHandler {

	@Override
	public OGLGraphPanel loadFile(File file) throws FileHandlerException {
		OGLGraphPanel p = readBiopaxOwlFile(file.getAbsolutePath());
		// Null means reading failed and the error has already been reported.
		if (p == null) {
			return p;
		}

		// Subsets are reported as complexes, so they are taken out of the node total; 10 nodes and
		// 2 subsets report 8 entities.
		String message = "Read file with " + (p.network.nodeSize() - p.network.subsetSize()) + " entities";
		message += ", " + p.network.edgeSize() + " interactions and ";
		message += p.network.subsetSize() + " complexes.";
		Console.getInstance().print(p, Console.MESSAGE_TYPE.INFO, message);

		return p;
	}

	@Override
	public void saveFile(OGLGraphPanel panel, File file) throws FileHandlerException {
		// TODO Not implemented
	}

	@Override
	public boolean supportsSave() {
		return false;
	}

	@Override
	public boolean accept(File f) {
		// Directories always pass; plain files pass only by extension.
		if (f.isDirectory()) {
			return true;
		}
		if (isValidFileName(f.getName())) {
			return true;
		}
		return false;
	}

	@Override
	public String addDefaultExtension(String input) {
		// Appends without checking, so "a.owl" becomes "a.owl.owl".
		return input + ".owl";
	}

	@Override
	public boolean isValidFileName(String input) {
		// The suffix test is case-sensitive: "net.OWL" is rejected.
		if (!(input.endsWith(".owl") || input.endsWith(".rdf") || input.endsWith(".xml"))) {
			return false;
		}
		return true;
	}

	@Override
	public String getDescription() {
		return "(.xml, .rdf, .owl) BioPAX OWL Format";
	}

	private OGLGraphPanel readBiopaxOwlFile(String filename) {
		Network N = new Network();

		LongTaskMediator mediator = LongTaskMediator.getInstance();

		try {

			// read the fileStream
			BiopaxReader bpReader;
			File inFile = new File(filename);
			InputStream in;

			in = new FileInputStream(inFile);

			// currently there is only support for BioPAX v2:
			bpReader = new Biopax2_1Reader(in, N);
			// Every mediator call is guarded because getInstance may return null.
			if (mediator != null) {
				mediator.setProgress(50);
			}

			// Store the filename
			N.name = inFile.getName();

			// The reader returns null when storing is off or no bioSource or pathway data was
			// found; the feature is then left out.
			XMLDataFeature xmlFeature = bpReader.getNetworkData();
			if (xmlFeature != null) {
				N.putFeature(BiopaxReader.idTitleHashMap.get("BioPAX Data"), xmlFeature);
			}

			if (mediator != null) {
				mediator.setStatus("Drawing Entities");
			}
			
			// we use these nodes' ParentedNetworkSubset so we have to
			// do them first!
			
			// MAIN BIOPAX LEVEL 2 1.0 NODES
			bpReader.createNodes("physicalEntityParticipant");
			bpReader.createNodes("sequenceParticipant");
			bpReader.createNodes("proteinParticipant");
			bpReader.createNodes("complexParticipant");
			bpReader.createNodes("rnaParticipant");
			bpReader.createNodes("dnaParticipant");
			bpReader.createNodes("smallMoleculeParticipant");
			bpReader.createNodes("catalysis"); 
			bpReader.createNodes("modulation");
			bpReader.createNodes("control");
			bpReader.createNodes("biochemicalReaction");
			bpReader.createNodes("complexAssembly");
			bpReader.createNodes("transportWithBiochemicalReaction");
			bpReader.createNodes("transport");
			bpReader.createNodes("conversion");
			bpReader.createNodes("physicalInteraction");
			bpReader.createNodes("interaction");
			
		
			
			// Nodes must exist before interactions are read, and creating participants records the
			// wrapper IDs the later complex pass looks up.
			if (mediator != null) {
				mediator.setProgress(75);
				mediator.setStatus("Drawing Interactions");
			}
			
			// A missing endpoint is created on demand from the model; if that fails, the edge is
			// skipped with a warning.
			bpReader.extractInteractions("catalysis"); 
			bpReader.extractInteractions("modulation");
			bpReader.extractInteractions("control");
			bpReader.extractInteractions("biochemicalReaction");
			bpReader.extractInteractions("complexAssembly");
			bpReader.extractInteractions("transportWithBiochemicalReaction");
			bpReader.extractInteractions("transport");
			bpReader.extractInteractions("conversion");
			bpReader.extractInteractions("physicalInteraction");
			bpReader.extractInteractions("interaction");
		
			// add composite interactions based on complexes by
			// interacting the complexe party nodes with themselves.
			bpReader.extractInteractions("complex");
			
			// Puts all the nodes into a base network subset.  You
			// muct do this only once and only once at the end!
			bpReader.pasteBaseNetwork();

			if (mediator != null) {
				mediator.setProgress(100);
			}
		}
		catch (Exception e) {
			e.printStackTrace();
			Console.getInstance().print(Console.MESSAGE_TYPE.ERROR, e.getMessage());
			if (mediator != null) {
				String err = e.getMessage();
				// A null or blank message is replaced by a generic hint about the file type.
				if (err == null || err.trim().equals("")) {
					err = "File could not be opened. Make sure you selected the correct file type";
				}
				mediator.showMessageDialog(err, "Error", JOptionPane.ERROR_MESSAGE);
			}
			// No partly built panel is returned; N is discarded.
			return null;
		}
		// optionally apply default layout
		return new OGLGraphPanel(N, true, 7);
	}
	
	@Override
	public boolean applyInitialLayout() {
		return true;
	}
}
