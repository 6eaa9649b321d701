package org.seltarix.file.gml;

/*
 * A key paired with its value, plus the enclosing key/value it belongs to.
 */
public class GMLKeyValue {
	/**
	 * The enclosing key/value, set only for keys parsed below the root level.
	 */
	GMLKeyValue parent = null;
	String key = null;
	GMLObject value = null;

	public GMLKeyValue() {

	}

	public GMLKeyValue(String key, GMLObject GMLObject) {
		this();
		this.key = key;
		this.value = GMLObject;
	}

	public GMLKeyValue(String token) {
		this();
		key = token;
	}
}
