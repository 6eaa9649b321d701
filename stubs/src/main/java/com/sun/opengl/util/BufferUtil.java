/*
 * Stand-in for JOGL 1's com.sun.opengl.util.BufferUtil (not served): direct buffers from
 * JOGL 2.6's gluegen Buffers.
 */
package com.sun.opengl.util;

import java.nio.ByteBuffer;

import com.jogamp.common.nio.Buffers;

public class BufferUtil {

	public static ByteBuffer newByteBuffer(int numElements) {
		return Buffers.newDirectByteBuffer(numElements);
	}
}
