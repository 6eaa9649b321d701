/*
 * Stand-in for the JDK's old com.sun.image.codec.jpeg.JPEGCodec, which later JDKs dropped:
 * makes encoders that write through javax.imageio.
 */
package com.sun.image.codec.jpeg;

import java.io.OutputStream;

public class JPEGCodec {

	public static JPEGImageEncoder createJPEGEncoder(OutputStream dest) {
		return new JPEGImageEncoder(dest);
	}
}
