/*
 * Gives a text area of search terms plus option boxes, and turns them into node or interaction
 * matches over a Network. searchNodes and searchEdges read the text and the check boxes at call
 * time and pick one of three modes in a fixed order: ID match wins over regular expressions, which
 * win over plain substring matching. The paste and load buttons only add text to the area, through
 * actionPerformed and loadFile. Node searches also collapse each matched subset in the network, so
 * a search changes network state as well as returning results.
 */
package org.seltarix.feature.legacy;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import org.seltarix.AppFrame;
import org.seltarix.DebugMode;
import org.seltarix.Preferences;
import org.seltarix.datastructure.Interaction;
import org.seltarix.datastructure.Network;
import org.seltarix.datastructure.Node;
import org.seltarix.datastructure.ParentedNetworkSubset;
import org.seltarix.feature.Feature;
import org.seltarix.feature.FeatureSearchPanel;
import org.seltarix.file.GeneralFileFilter;

/**
 * The default search panel is used as a search panel component for
 * certain search modes.
 */
public class DefaultSearchPanel extends FeatureSearchPanel implements ActionListener{
	
	/**
	 * Holds the raw query; both search methods read it fresh on each call, so edits take effect on
	 * the next search without any refresh step.
	 */
	public JTextArea searchText;
	public JButton pasteButton, loadFileButton;
	public JCheckBox useRegexMatchBox;
	public JScrollPane scrollPane;
	public JCheckBox matchWholeFieldBox;
	public JCheckBox matchIDBox;
	
	public DefaultSearchPanel(){
		super();
		setOpaque(false);
		setLayout(new GridBagLayout());



		// One constraints object is reused for every component; each later add changes only the
		// fields it needs, so values set here, such as anchor and weightx, carry over to the check
		// boxes and buttons.
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.weightx = 1.0;
		c.weighty = 0.5;
		c.gridwidth = 6;
		c.gridheight = 2;
		c.fill = GridBagConstraints.BOTH;

		searchText = new JTextArea();

		// The Control+Enter shortcut is wired only when DebugMode.ALIM is set; it reaches the side
		// panel's search panel through the AppFrame singleton and calls its actionPerformed with
		// the search button as source, as if that button had been clicked.
		if(DebugMode.ALIM){
			// control+return triggers search
			searchText.addKeyListener(new KeyAdapter(){
				public void keyPressed(KeyEvent e){
					if(e.isControlDown() && e.getKeyCode()==KeyEvent.VK_ENTER){
						AppFrame.getInstance().sidePanel.getSearchPanel().actionPerformed(new ActionEvent(
								AppFrame.getInstance().sidePanel.getSearchPanel().searchButton,-666,"junk"));
					}
				}
			});
		}

		searchText.setEditable(true);

		//Scrolling stuff
		scrollPane = new JScrollPane(searchText);
		add(scrollPane, c);

		// The scroll pane took rows 0 and 1, so the check boxes start at row 2; weighty drops to 0
		// so extra height goes to the text area only.
		c.gridy+=2;
		c.gridheight=1;
		c.gridwidth=6;
		c.weighty=0.0;
		matchIDBox = new JCheckBox("ID Match (Fast)");
		matchIDBox.setSelected(false);
		matchIDBox.setOpaque(false);
		add(matchIDBox,c);
		
		c.gridy++;
		// The whole-field and regex boxes share row 3, each three columns wide, at columns 0 and
		// 3.
		c.gridwidth=3;
		matchWholeFieldBox = new JCheckBox("Match whole field");
		matchWholeFieldBox.setSelected(false);
		matchWholeFieldBox.setOpaque(false);
		add(matchWholeFieldBox,c);
		
		c.gridx=3;
		useRegexMatchBox = new JCheckBox("Use Regular Expressions");
		useRegexMatchBox.setSelected(false);
		useRegexMatchBox.setOpaque(false);
		useRegexMatchBox.addActionListener(this);
		add(useRegexMatchBox,c);
		
		c.gridy++;
		c.gridx=1;
		// Buttons stretch across their cells horizontally only, instead of filling both ways like
		// the text area.
		c.fill=GridBagConstraints.HORIZONTAL;
		pasteButton = new JButton("Paste from Clipboard");
		pasteButton.addActionListener(this);
		add(pasteButton,c);
		
		c.gridx=3;
		loadFileButton = new JButton("Load from File");
		loadFileButton.addActionListener(this);
		add(loadFileButton,c);



	}

	/**
	 * Only empties the text; the check boxes keep their state.
	 */
	public void clear() {
		searchText.setText("");
	}

	/**
	 * Returns two new empty vectors whatever the text; this panel produces its node and edge
	 * matches in searchNodes and searchEdges.
	 */
	public Vector[] search() {
		Vector[] output = {new Vector(), new Vector()};
		return output;
	}

	/**
	 * Reports no match for any feature, ignoring the panel's text and options.
	 */
	public boolean match(Feature input) {
		return false;
	}
	
	/**
	 * Returns matched nodes in the order found; a subset match contributes its parent node, and in
	 * the regex and substring modes plain nodes come first, then the parent nodes of matching
	 * subsets.
	 */
	public Vector<Node> searchNodes(Network network){
		Vector<Node> output = new Vector<Node>();
		String term = searchText.getText();
		
		if(matchIDBox.isSelected()){
			// ID mode splits the text on spaces, tabs, newlines, commas and pipes, so "A1, B2|C3"
			// gives three tokens; each is looked up as a node ID first, then as a subset ID.
			StringTokenizer t = new StringTokenizer(term," \t\n,|");
			while(t.hasMoreTokens()){
				String token = t.nextToken();
				Node node = network.getNode(token);
				if(node!=null&&!output.contains(node)){
					output.add(node);
				} else {
					ParentedNetworkSubset pns = network.getSubset(token);
					if(pns!=null&&!output.contains(pns)){
						// collapse the subset so that its parent node stands for it
						network.setCollapsed(pns, true, true);
						output.add(pns.parentNode);
					}
				}
			}
			return output;
		}
		
		if(useRegexMatchBox.isSelected()){
			// The whole text is one case-insensitive pattern, not a token list; an invalid pattern
			// makes Pattern.compile throw PatternSyntaxException out of this method.
			Pattern pattern = Pattern.compile(term,Pattern.CASE_INSENSITIVE);
			// NO_SUBSETS leaves subsets out of this pass; they are matched by their parent node's
			// ID in the loop below.
			Enumeration<Node> i =network.nodeEnumeration(Network.nodes_to_consider.NO_SUBSETS);
			while(i.hasMoreElements()){
				Node node = i.nextElement();
				if(regexMatch(node.id,pattern)){
					output.add(node);
				}
			}
			Enumeration<ParentedNetworkSubset> subsets = network.subsetEnumeration();
			while(subsets.hasMoreElements()){
				ParentedNetworkSubset subset = subsets.nextElement();
				if(regexMatch(subset.parentNode.id,pattern)){
					network.setCollapsed(subset, true, true);
					output.add(subset.parentNode);
				}
			}
			return output;
		}
		
		// Fallback mode: a case-sensitive substring test on IDs, with whole-field matching taken
		// from its box.
		boolean wholeFieldMatch = matchWholeFieldBox.isSelected();
		Enumeration<Node> i =network.nodeEnumeration(Network.nodes_to_consider.NO_SUBSETS);
		while(i.hasMoreElements()){
			Node node = i.nextElement();
			if(stringMatch(term,node.id,wholeFieldMatch)){
				output.add(node);
			}
		}
		Enumeration<ParentedNetworkSubset> subsets = network.subsetEnumeration();
		while(subsets.hasMoreElements()){
			ParentedNetworkSubset subset = subsets.nextElement();
			if(stringMatch(term,subset.parentNode.id,wholeFieldMatch)){
				network.setCollapsed(subset, true, true);
				output.add(subset.parentNode);
			}
		}
		
		
		
		
		return output;
	}
	
	/**
	 * True when termB contains termA and, with lengthMatch, their lengths also agree, which
	 * together means the strings are equal. Example: "ab" against "xabc" is true without
	 * lengthMatch and false with it (length 2 vs 4). An empty termA matches every termB unless
	 * lengthMatch is set.
	 */
	public static boolean stringMatch(String termA, String termB, boolean lengthMatch){
		if(termB.contains(termA)
				&&(!lengthMatch||termA.length()==termB.length())){
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Same three modes as searchNodes but over interactions, with no subset lookup or collapsing;
	 * the returned Vector holds Interaction objects.
	 */
	public Vector searchEdges(Network network){
		Vector<Interaction> output = new Vector<Interaction>();
		String term = searchText.getText();
		
		if(matchIDBox.isSelected()){
			StringTokenizer t = new StringTokenizer(term," \t\n,|");
			while(t.hasMoreTokens()){
				String token = t.nextToken();
				Interaction interaction = network.getInteraction(token);
				if(interaction!=null&&!output.contains(interaction)){
					output.add(interaction);
				}
			}
			return output;
		}
		
		if(useRegexMatchBox.isSelected()){
			Pattern pattern = Pattern.compile(term,Pattern.CASE_INSENSITIVE);
			Enumeration<Interaction> i =network.edgeEnumeration();
			while(i.hasMoreElements()){
				Interaction interaction = i.nextElement();
				// The regex is tested against the interaction ID only, using find, so it may match
				// any part of the ID.
				if(regexMatch(interaction.id,pattern)){
					output.add(interaction);
				}
			}
			return output;
		}
		
		boolean wholeFieldMatch = matchWholeFieldBox.isSelected();
		Enumeration<Interaction> i =network.edgeEnumeration();
		while(i.hasMoreElements()){
			Interaction interaction = i.nextElement();
			if(stringMatch(term,interaction.id,wholeFieldMatch)){
				output.add(interaction);
			}
		}
		
		return output;
	}
	
	/**
	 * Uses find rather than matches, so "ab" matches "xaby"; a null or empty field yields no
	 * matcher and counts as no match, even for a pattern such as ".*" that accepts empty text.
	 */
	private boolean regexMatch(String field, Pattern pattern){
		Matcher matcher = matcher(field, pattern);
		if(matcher==null)return false;
		if(matcher.find())
		{
			return true;
		}
		return false;
	}
	
	/**
	 * Returns null instead of a Matcher for null input, a null pattern or an empty string;
	 * regexMatch relies on that null to reject these cases.
	 */
	private Matcher matcher(String input, Pattern pattern)
	{
		Matcher output = null;
		if(input==null||pattern==null)return null;
		if(input.length()>0)
			output=pattern.matcher(input);
		return output;
	}

	/**
	 * Lets the user pick a .txt file, starting in the remembered last-open folder, and appends its
	 * lines to the search text; existing text is kept, not replaced.
	 */
	public void loadFile(){
		JFileChooser loadFileChooser = new JFileChooser(Preferences.Category.application.get(Preferences.Key.lastOpenFolder,Preferences.Attribute.value));
		String[] filterString = {"txt"};
		loadFileChooser.setAcceptAllFileFilterUsed(false);
		loadFileChooser.addChoosableFileFilter(new GeneralFileFilter(filterString));
		int result = loadFileChooser.showOpenDialog(this);
		File file = (result == JFileChooser.APPROVE_OPTION) ? loadFileChooser.getSelectedFile() : null;
		if (file!=null){

			// The folder is saved only after a file was approved, so cancelling leaves the
			// remembered folder unchanged.
			Preferences.Category.application.setAttributeValue(Preferences.Key.lastOpenFolder,
					Preferences.Attribute.value,
					loadFileChooser.getCurrentDirectory().getAbsolutePath());

			try {
				BufferedReader in = new BufferedReader(new FileReader(file));
				String line = in.readLine();
				while(line!=null){
					// readLine strips line endings, so each line gets a newline back; a two-line
					// file "a", "b" adds "a\nb\n".
					searchText.append(line+"\n");
					line = in.readLine();
				}
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Handles the paste and load buttons; events from other sources do nothing here.
	 */
	public void actionPerformed(ActionEvent event) {
		if(event.getSource()==pasteButton){
			// Insert the clipboard into search text area.
			Transferable content = Toolkit.getDefaultToolkit().getSystemClipboard().getContents(this);

			if(content != null) {
				try {
					// The pasted text goes in at the caret, not at the end; if the clipboard holds
					// no string flavor the exception is swallowed and the text is left unchanged.
					String dstData = (String) content.getTransferData(DataFlavor.stringFlavor);
					searchText.insert(dstData,searchText.getCaretPosition());
				} catch (Exception ex) { }
			}
		}
		else if (event.getSource() == loadFileButton){
			// open file chooser, load result into search box.
			loadFile();
		}

	}


}
