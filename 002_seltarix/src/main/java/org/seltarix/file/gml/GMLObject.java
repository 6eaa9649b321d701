package org.seltarix.file.gml;

import java.util.List;
import java.util.Vector;

/*
 * As a wrapper to keep drill-down objects consistent.
 */
public class GMLObject {
	/**
	 * A value may be a pure value (held in instanceValue) or an object that
	 * only has key/value children, so both primitives and pure objects can be
	 * stored.
	 */
	String instanceValue = null;
	/**
	 * Unrecognised children land here in insertion order; subclasses keep the keys they understand
	 * as fields instead.
	 */
	private Vector<GMLKeyValue> children = new Vector<GMLKeyValue>();

	public GMLObject() {

	}

	public GMLObject(String token) {
		this();
		instanceValue = token;
	}

	public void addChild(GMLKeyValue child) {
		children.add(child);
	}

	/**
	 * This returns the live list, so changes made by callers alter this object.
	 */
	public List<GMLKeyValue> getChildren() {
		return children;
	}
}
