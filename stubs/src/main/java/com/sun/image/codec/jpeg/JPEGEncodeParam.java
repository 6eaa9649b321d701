/*
 * Stand-in for the JDK's old com.sun.image.codec.jpeg.JPEGEncodeParam (dropped from later
 * JDKs): the compression quality, 0 to 1.
 */
package com.sun.image.codec.jpeg;

public class JPEGEncodeParam {
	float quality = 0.75f;

	/**
	 * forceBaseline is ignored here, unlike the JDK class, which used it to limit the quantization
	 * tables to baseline values.
	 */
	public void setQuality(float quality, boolean forceBaseline) {
		this.quality = quality;
	}
}
