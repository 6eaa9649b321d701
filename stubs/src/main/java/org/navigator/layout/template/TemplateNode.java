/*
 * Stand-in for the host platform, which is absent: a place of a template layout and the object put
 * there.
 */
package org.navigator.layout.template;

import com.sparsity.sparksee.gdb.Objects;

public class TemplateNode {
	private final float x;
	private final float y;
	private long oid = Objects.InvalidOID;

	public TemplateNode(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}

	public long getOid() {
		return oid;
	}

	public void setOid(long oid) {
		this.oid = oid;
	}
}
