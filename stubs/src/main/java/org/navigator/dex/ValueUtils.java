/*
 * Stand-in for the host platform, which is absent: the Java class of the values of a graph
 * database attribute, and the Java value of a database value.
 */
package org.navigator.dex;

import java.util.Date;

import com.sparsity.sparksee.gdb.DataType;
import com.sparsity.sparksee.gdb.Value;

public class ValueUtils {
	public static Class<?> getClass(DataType dataType) {
		switch (dataType) {
		case Boolean:
			return Boolean.class;
		case Integer:
			return Integer.class;
		case Long:
		case OID:
			return Long.class;
		case Double:
			return Double.class;
		case Timestamp:
			return Date.class;
		default:
			return String.class;
		}
	}

	/** The value as a Java object, or null for a null value. */
	public static Object getObject(Value value) {
		if (value == null || value.isNull())
			return null;
		switch (value.getDataType()) {
		case Boolean:
			return value.getBoolean();
		case Integer:
			return value.getInteger();
		case Long:
			return value.getLong();
		case OID:
			return value.getOID();
		case Double:
			return value.getDouble();
		case Timestamp:
			return value.getTimestampAsDate();
		default:
			return value.getString();
		}
	}
}
