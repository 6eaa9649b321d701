package org.seltarix.file.gml;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Stack;
import java.util.Vector;

public class GMLParser {

	static final String OPEN_BRACKET = "[", CLOSE_BRACKET = "]", ID = "id",
			LABEL = "label";

	/**
	 * Returns only the root-level key/value pairs; nested objects are reached through their
	 * parents' children.
	 */
	public List<GMLKeyValue> parse(File gmlFile) throws IOException {
		/** State markers */
		FileTokenizer fileTokenizer = new FileTokenizer(gmlFile);
		Stack<GMLKeyValue> heirarchy = new Stack<GMLKeyValue>();
		boolean isKey = true;

		/** Working variables */
		GMLKeyValue workingItem = null;

		/** Return objects */
		Vector<GMLKeyValue> gmlObjects = new Vector<GMLKeyValue>();

		// Tokens alternate between key and value; a bracket ends a value and makes the next token
		// a key.
		for (String token : fileTokenizer) {
			token = token.trim();
			if (token != null && token.length() != 0) {
				/*
				 * Keys and values have the same token type, so there's really
				 * no way to create the objects until you see what the
				 * following token is.
				 */
				if (isKey) {
					workingItem = new GMLKeyValue();
				}
				assert workingItem != null;
				// Known object names create typed values even when they appear as keys; a later
				// value token would replace that object.
				if (token.equals(GMLGraph.NAME)) {
					workingItem.key = GMLGraph.NAME;
					workingItem.value = new GMLGraph();
				} else if (token.equals(GMLNode.NAME)) {
					workingItem.key = GMLNode.NAME;
					workingItem.value = new GMLNode();
				} else if (token.equals(GMLEdge.NAME)) {
					workingItem.key = GMLEdge.NAME;
					workingItem.value = new GMLEdge();
				} else if (token.equals(GMLGraphics.NAME)) {
					workingItem.key = GMLGraphics.NAME;
					workingItem.value = new GMLGraphics();
				} else if (token.equals(GMLLabelGraphics.NAME)) {
					workingItem.key = GMLLabelGraphics.NAME;
					workingItem.value = new GMLLabelGraphics();
				} else if (token.equals(OPEN_BRACKET)) {
					/*
					 * There exist cases where an object key has nothing
					 * following it but a bracket.  Such a key gets a plain
					 * GMLObject as its value.
					 */
					if (workingItem.value == null) {
						workingItem.value = new GMLObject();
					}
					// The open item is pushed so that following pairs attach to it until the
					// matching close bracket.
					heirarchy.push(workingItem);
					isKey = true;
					continue;
				} else if (token.equals(CLOSE_BRACKET)) {
					// An unmatched close bracket pops an empty stack and throws
					// EmptyStackException.
					GMLKeyValue justFinishedObject = heirarchy.pop();
					/*
					 * The finished object is attached to its enclosing object,
					 * if there is one.
					 */
					if (!heirarchy.isEmpty()) {
						// A nested object is attached to its parent only when closed, so its
						// children are already complete when the parent's addChild sees it.
						heirarchy.peek().value.addChild(justFinishedObject);
					}
					isKey = true;
					continue;
				} else {	
					if (isKey) {
						workingItem.key = token;
					} else {
						workingItem.value = new GMLObject(getInner(token));
					}
				}
				if (heirarchy.isEmpty()) {
					//We're back at the root level.
					if (isKey) {
						//We're starting a new root-level object.
						gmlObjects.add(workingItem);
					}
				}
				if (!heirarchy.isEmpty() && isKey) {
					/*
					 * If I'm parsing a key, and I'm below the root level, I
					 * keep track of who my "parent" is (really, for what
					 * object do I serve as this object's "child").
					 */
					workingItem.parent = heirarchy.peek();
				}
				// Scalar values are attached at once, since they have no closing bracket.
				if (!isKey && !heirarchy.isEmpty()) {
					//If I'm a value, and I'm being caught by an object.
					heirarchy.peek().value.addChild(workingItem);
				}
				/*
				 * Finally.  Toggle what's expected next.
				 */
				isKey = !isKey;
			}
		}
		return gmlObjects;
	}

	/**
	 * Strips one surrounding pair of quotes only. A lone quote character counts as starting and
	 * ending with a quote, so it becomes an empty string.
	 */
	private String getInner(String innerValue) {
		String value = innerValue;
		if (value.startsWith("\"") && value.endsWith("\"")) {
			value = value.substring(1, value.length() - 1);
		}
		return value;
	}
}
