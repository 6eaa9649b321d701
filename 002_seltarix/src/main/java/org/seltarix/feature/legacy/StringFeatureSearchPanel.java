/*
 * Builds the search controls for StringFeature values: a query area filled by typing, pasting from
 * the clipboard, or loading a .txt file, and checkboxes for whole-field and regular-expression
 * matching. match(Feature) tests one feature against the current query and options. The static
 * helpers do the same for a single string or a vector, and a vector matches when any of its
 * elements matches. search always returns two empty vectors.
 */
package org.seltarix.feature.legacy;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import org.seltarix.Preferences;
import org.seltarix.feature.Feature;
import org.seltarix.feature.FeatureSearchPanel;
import org.seltarix.file.GeneralFileFilter;

public class StringFeatureSearchPanel extends FeatureSearchPanel implements ActionListener{
	public JTextArea searchText;
	public JButton pasteButton;
	public JButton loadFileButton;
	public JCheckBox useRegexMatchBox;
	public JScrollPane scrollPane;
	public JCheckBox matchWholeFieldBox;
	
	public StringFeatureSearchPanel(){
		setOpaque(false);
		setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.anchor = 	GridBagConstraints.NORTHWEST;
		c.weightx = 1;
		c.weighty = 0.5;
		c.gridwidth = 6;
		c.gridheight = 2;
		// The query area spans six columns and two rows and takes half the vertical weight.
		c.fill = GridBagConstraints.BOTH;
		searchText = new JTextArea();
		searchText.setEditable(true);
		scrollPane = new JScrollPane(searchText);
		add(scrollPane, c);
		c.gridy += 2;
		c.gridheight = 1;
		c.gridwidth = 6;
		c.weighty = 0;
		// This replaces the width of 6 just set, so each checkbox spans three columns, at x 0 and
		// x 3.
		c.gridwidth = 3;
		matchWholeFieldBox = new JCheckBox("Match whole field");
		matchWholeFieldBox.setSelected(false);
		matchWholeFieldBox.setOpaque(false);
		add(matchWholeFieldBox, c);
		c.gridx = 3;
		useRegexMatchBox = new JCheckBox("Use Regular Expressions");
		useRegexMatchBox.setSelected(false);
		useRegexMatchBox.setOpaque(false);
		useRegexMatchBox.addActionListener(this);
		add(useRegexMatchBox, c);
		c.gridy++;
		// The buttons sit on the next row at x 1 and x 3 and stretch horizontally.
		c.gridx = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		pasteButton = new JButton("Paste from Clipboard");
		pasteButton.addActionListener(this);
		add(pasteButton, c);
		c.gridx = 3;
		loadFileButton = new JButton("Load from File");
		loadFileButton.addActionListener(this);
		add(loadFileButton,c);
	}
	
	public void clear(){
		searchText.setText("");
	}
	
	public Vector[] search(){
		// Returns a pair of empty vectors whatever the query.
		Vector[] output = new Vector[]{new Vector<>(), new Vector<>()};
		return output;
	}
	
	public boolean match(Feature input){
		if(input instanceof StringFeature){
			if(useRegexMatchBox.isSelected()){
				// The pattern is compiled from the whole query on each call and ignores case. An
				// invalid expression throws PatternSyntaxException out of match.
				Pattern pattern = Pattern.compile(searchText.getText(), Pattern.CASE_INSENSITIVE);
				return regexMatch(((StringFeature)input).value,pattern);
			}
			// Plain matching is a case-sensitive substring test on each value.
			return stringMatch(searchText.getText(), ((StringFeature)input).value, matchWholeFieldBox.isSelected());
		}
		return false;
	}
	
	public static boolean match(String input, String searchText, boolean regexMatch, boolean matchWholeField){
            // In regex mode matchWholeField has no effect.
            if(regexMatch){
                Pattern pattern = Pattern.compile(searchText, Pattern.CASE_INSENSITIVE);
                return regexMatch(input,pattern);
            }
            return stringMatch(searchText, input, matchWholeField);
	}
	
	public static boolean stringMatch(String termA, Vector<String> termB, boolean lengthMatch){
		boolean output = false;
		for(String string: termB){
			// ORs over every value without stopping early. An empty vector gives false.
			output |= stringMatch(termA, string, lengthMatch);
		}
		return output;
	}
	
	/**
	 * A substring of equal length must be the whole string, so lengthMatch means equality. For
	 * example, "ab" in "abc" matches only when lengthMatch is false. An empty termA matches any
	 * termB when lengthMatch is false.
	 */
	public static boolean stringMatch(String termA, String termB, boolean lengthMatch){
		if(termB.contains(termA)){
			if(lengthMatch){
				if(termA.length() == termB.length()) return true;
			}else return true;
		}
		return false;
	}
	
	public static boolean regexMatch(Vector<String> field, Pattern pattern){
            boolean output = false;
            for(String string : field){
                // True if the pattern is found in any one value. An empty field list gives false.
                output |= regexMatch(string,pattern);
            }
            return output;
	}
	
	public static boolean regexMatch(String field, Pattern pattern){
            Matcher matcher = matcher(field, pattern);
            // find accepts a match anywhere in the field. A null or empty field has no matcher, so
            // it never matches, even for a pattern that matches empty text.
            if(matcher != null && matcher.find()) return true;
            return false;
	}
        
	
	public static Matcher matcher(String input, Pattern pattern){
            Matcher output = null;
            if(input != null && pattern != null && input.length() > 0){
                output = pattern.matcher(input);
            }
            return output;
	}
	
	public void loadFile(){
		// Starts in the folder saved in preferences and offers only the txt filter.
		JFileChooser loadFileChooser = new JFileChooser(Preferences.Category.application.get(Preferences.Key.lastOpenFolder, Preferences.Attribute.value));
		String[] filterString = {"txt"};
		loadFileChooser.setAcceptAllFileFilterUsed(false);
		loadFileChooser.addChoosableFileFilter(new GeneralFileFilter(filterString));
		int result = loadFileChooser.showOpenDialog(this);
		File file = (result == JFileChooser.APPROVE_OPTION) ? loadFileChooser.getSelectedFile() : null;

		if(file == null) return;

		// The folder is saved only after the user approves a file.
		Preferences.Category.application.setAttributeValue(Preferences.Key.lastOpenFolder, Preferences.Attribute.value,loadFileChooser.getCurrentDirectory().getAbsolutePath());

		try{
			BufferedReader in = new BufferedReader(new FileReader(file));
			String line = in.readLine();
			while(line != null){
				// Each line is added to the end of the existing query with a newline, not in place
				// of it.
				searchText.append(line + "\n");
				line = in.readLine();
			}
			in.close();
		}catch(IOException e){
			e.printStackTrace();
		}
	}
	
	public void actionPerformed(ActionEvent event) {
		if(event.getSource() == pasteButton){
			// Clipboard text goes in at the caret. Content that is not a string, or any failure
			// reading it, is ignored.
			Transferable content = Toolkit.getDefaultToolkit().getSystemClipboard().getContents(this);
			if(content != null){
				try{
					String dstData = (String)content.getTransferData(DataFlavor.stringFlavor);
					searchText.insert(dstData, searchText.getCaretPosition());
				}catch (Exception e){
				}
			}
		}else if(event.getSource() == loadFileButton){
			loadFile();
		}
	}
}
